package com.galvalia.c2v.common.activity;

import android.os.Bundle;

import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 标签或编码未注册提醒页面
 */
public class NCodeRemindActivity extends BaseActivity {

	/**
	 * A static page, opened by NfcStartActivity when the web service does not know the tag or
	 * code.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.ncode_remind);
		super.onCreate(savedInstanceState);
		setTitleBarText(getString(R.string.ncode_remind_title));
	}

}
