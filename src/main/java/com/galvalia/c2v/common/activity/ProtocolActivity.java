/*
 * Shows the usage agreement layout and has no logic of its own; the layout id is set before
 * super.onCreate, as in the other screens.
 */
package com.galvalia.c2v.common.activity;

import android.os.Bundle;

import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 使用协议页面
 */
public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.protocol);
		super.onCreate(savedInstanceState);
	}

}
