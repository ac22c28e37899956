/*
 * Settings menu. Each click handler opens its screen through dropToNextController, while the
 * version check goes through checkAuthority(2). A new-version badge appears when the
 * "isNewVersion" preference is true.
 */
package com.galvalia.c2v.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Badge on the version entry, shown only when a newer version has been recorded.
	 */
	private ImageView newImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.setting);
		super.onCreate(savedInstanceState);
		setTitleBarText(getString(R.string.setting));
		newImage = findViewById(R.id.new_icon);
		// Defaults to false when the key is absent, so the icon keeps the visibility the layout
		// gives it.
		boolean isNewVersion = PreferencesUtils.getBoolean(this, "isNewVersion",
				false);
		if (isNewVersion) {
			newImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *   关于我们
	 * @param view
	 */
	public void aboutClick(View view){
		dropToNextController(COMMConstants.TARGETACTIVITY_ABOUT);
	}
	
	/**
	 *  检查最新版本
	 * @param view
	 */
	public void checkVersionClick(View view){
		// The check runs through BaseActivity's checkAuthority with the argument 2.
		checkAuthority(2);
	}
	
	/**
	 *   语言设定
	 * @param view
	 */
	public void setLangClick(View view){
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_LANG);
	}
	
	/**
	 *   问题反馈
	 * @param view
	 */
	public void feedbackClick(View view){
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_FEEDBACK);
	}
	
	@Override
	protected void doPostExcute() {
		// Overrides the BaseActivity hook to show the "version is newest" toast.
		toastShow(getStringByKey(R.string.VERSION_IS_NEWEST));
	}
	
	/**
	 *  使用协议
	 * @param view
	 */
	public void setProtocolClick(View view){
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_PROTOCOL);
	}
	
	/**
	 *  版本信息
	 * @param view
	 */
	public void setVersionClick(View view){
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_VERSION);
	}
	
	/**
	 * 帮助说明
	 * @param view
	 */
	public void setHelpClick(View view){
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_HELP);
	}
	
}
