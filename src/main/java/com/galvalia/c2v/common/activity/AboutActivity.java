package com.galvalia.c2v.common.activity;

import android.os.Bundle;

import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 关于我们页面
 */
public class AboutActivity extends BaseActivity {

	/**
	 * A static page: the layout is set before super.onCreate, then the title.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.about);
		super.onCreate(savedInstanceState);
		setTitleBarText(getString(R.string.about_title));
	}

}
