/*
 * Launch screen that decides whether the terms screen must be shown. It compares the installed
 * version code with the one saved in the "share" preferences. On the first run, or after a version
 * increase, it saves the new version and today's date. After an upgrade it also clears the stored
 * agreement. Without an agreement it opens AgreementActivity, otherwise MainActivity.
 */
package com.galvalia.c2v.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galvalia.c2v.common.util.ApplicationEx;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FristActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ApplicationEx.getInstance ().addActivity (this);
        super.onCreate (savedInstanceState);
        SharedPreferences sp = this.getSharedPreferences ("share", MODE_PRIVATE);
        // アプリケーションのバーションコードを取得
        int thisVersionCode = 0;
        PackageManager pm = this.getPackageManager ();
        try {
            PackageInfo pi = pm.getPackageInfo (this.getPackageName (), 0);
            thisVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace ();
        }
        // -1 marks a first run with no saved version.
        int lastVersionCode = sp.getInt ("lastVersionCode", -1);
        boolean isAgree = false;
        String thisTime;
        // SharedPreference初期化場合
        SharedPreferences.Editor editor = sp.edit ();
        if (lastVersionCode == -1) {
            lastVersionCode = thisVersionCode;
            editor.putInt ("lastVersionCode", lastVersionCode);
            editor.commit ();
            // Read after the version is stored; this is false unless an agreement was already
            // saved.
            isAgree = sp.getBoolean ("isAgree", false);
            thisTime = FristActivity.getSystemTime ();
            editor.putString ("time", thisTime);
            editor.commit ();
        } else {
            // 前回と合同の場合、履歴の同意状態を取得する
            if (lastVersionCode == thisVersionCode) {
                // Same version as before, so the earlier agreement is reused.
                isAgree = sp.getBoolean ("isAgree", false);
            } else {
                // 新しいのバージョンがインストールされ初回の初期処理
                if (thisVersionCode > lastVersionCode) {
                    isAgree = false;
                    editor.putBoolean ("isAgree", isAgree);
                    lastVersionCode = thisVersionCode;
                    editor.putInt ("lastVersionCode", lastVersionCode);
                    // The flag and version are committed before the date, which gets its own
                    // commit.
                    editor.commit ();
                    thisTime = FristActivity.getSystemTime ();
                    editor.putString ("time", thisTime);
                    editor.commit ();
                }
            }
        }
        if (!isAgree) {
            // 未同意の場合、同意画面へ
            Intent intent = new Intent ();
            intent.setClass (this, AgreementActivity.class);
            startActivity (intent);
        } else {
            // 同意済みの場合、ホーム画面へ
            Intent intent = new Intent ();
            intent.setClass (this, MainActivity.class);
            startActivity (intent);
        }
    }

    /**
     * システム日付を戻す
     */
    public static String getSystemTime() {
        String sysDate = "";
        try {
            // Formats as year/month/day and returns an empty string if formatting throws.
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
            Date curDate = new Date (System.currentTimeMillis ());// 获取当前时间
            sysDate = formatter.format (curDate);
        } catch (Exception e) {

        }
        return sysDate;
    }
}
