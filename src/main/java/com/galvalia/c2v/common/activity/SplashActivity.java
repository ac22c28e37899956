package com.galvalia.c2v.common.activity;

import android.os.Bundle;
import android.os.Handler;

import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.canonits.c2v.CID18012NACN.R;

public class SplashActivity extends BaseActivity {
	/**
	 * The splash screen is shown for 3000 ms (3 s) before moving on.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate builds the views.
		setTheme(R.style.AppBaseTheme);
		super.setLayoutId(R.layout.splash);
		super.onCreate(savedInstanceState);

		setTitleBarText(getString(R.string.app_name));

		// The runnable is never removed, so it fires after 3 s even if the user has already left
		// the screen.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dropToNextController(COMMConstants.TARGETACTIVITY_URL_HOMEPAGE, false);
			}
		}, SPLASH_DISPLAY_LENGHT);
	}
}
