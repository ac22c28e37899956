/*
 * Shows the help layout; every other behaviour comes from BaseActivity.
 */
package com.galvalia.c2v.common.activity;

import android.os.Bundle;

import com.galvalia.c2v.common.core.BaseActivity;

import jp.co.canonits.c2v.CID18012NACN.R;

public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setLayoutId (R.layout.help);
        super.onCreate (savedInstanceState);
    }

}
