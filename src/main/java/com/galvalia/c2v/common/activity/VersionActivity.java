/*
 * Shows the installed version name from PackageManager and the release date string from resources.
 * If the package lookup fails, the exception is printed and both text views keep their layout
 * text.
 */
package com.galvalia.c2v.common.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 版本信息页面
 */
public class VersionActivity extends BaseActivity {

	private TextView versionCode;
	private TextView updateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setLayoutId(R.layout.version);
			super.onCreate(savedInstanceState);

			findViews();

			// Flags of 0 request only the basic package info, which includes versionName.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			String thisVersionName = pi.versionName;
			versionCode.setText(thisVersionName);

			// The date comes from a string resource, not from the package.
			updateTime.setText(getString(R.string.release_date));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViews() {
		versionCode = findViewById(R.id.versionCode);
		updateTime = findViewById(R.id.updateTime);
	}

}
