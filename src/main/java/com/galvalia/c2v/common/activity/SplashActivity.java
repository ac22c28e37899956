/*
 * Shows the splash screen titled with the app name and, after the delay, moves on to the home
 * page. A Handler schedules the move, and onDestroy cancels it.
 */
package com.galvalia.c2v.common.activity;

import android.os.Bundle;
import android.os.Handler;

import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.canonits.c2v.CID18012NACN.R;

public class SplashActivity extends BaseActivity {
	/**
	 * Delay in milliseconds: 3000 is three seconds.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppBaseTheme);
		super.setLayoutId(R.layout.splash);
		super.onCreate(savedInstanceState);

		setTitleBarText(getString(R.string.app_name));

		// The runnable is removed in onDestroy, so it does not fire once the user has left the
		// screen.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs on the Handler of the main thread once the delay has passed.
				dropToNextController(COMMConstants.TARGETACTIVITY_URL_HOMEPAGE, false);
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	@Override
	protected void onDestroy() {
		// Passing a null token removes every pending callback and message on this handler,
		// including the delayed navigation.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
