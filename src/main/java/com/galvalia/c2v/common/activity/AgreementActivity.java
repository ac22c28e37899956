/*
 * Terms-of-use screen that records the user's agreement and then opens the home page. On Android M
 * and later it builds the permission list on creation and requests any permissions still needed.
 * Agreeing runs the same check again: it requests permissions when needed, otherwise it calls
 * doNextAction directly. doNextAction stores isAgree=true in the "share" preferences and moves to
 * the home page. Declining sends the launcher to the front, and pressing back twice within two
 * seconds exits the whole application.
 */
package com.galvalia.c2v.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.util.ApplicationEx;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * @Description: 利用規約同意画面ページロジック
 */
public class AgreementActivity extends BaseActivity {

    // 「戻る」ボタンを２回連続配下の場合、アプリケーションを終了
    private boolean isExit = false;
    /**
     * Cleared together with isExit by the timer task and in onResume; checked before a new reset
     * task is scheduled.
     */
    private boolean hasTask = false;
    /**
     * Shared by every back press and cancelled in onDestroy.
     */
    Timer tExit = new Timer ();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setLayoutId (R.layout.agreement);
        super.onCreate (savedInstanceState);
        // Starts false and is switched to true by agreeClick just before the permission check.
        isShowSetting = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initalizePermissons ();
            if (checkPemission ()) {
                startRequestPermission ();
            }
        }
    }

    @Override
    public void doNextAction() {
        // Same "share" file and "isAgree" key that FristActivity reads at launch to decide whether
        // to show this screen.
        SharedPreferences sp = getSharedPreferences ("share", Context.MODE_PRIVATE);
        boolean isAgree = sp.getBoolean ("isAgree", false);
        if (!isAgree) {
            SharedPreferences.Editor editor = sp.edit ();
            editor.putBoolean ("isAgree", true);
            // commit writes synchronously, so the flag is stored before the next screen opens.
            editor.commit ();
        }
        this.dropToNextController (COMMConstants.TARGETACTIVITY_URL_HOMEPAGE);
        super.doNextAction ();
    }

    // 権限の初期化
    @SuppressLint("InlinedApi")
    private void initalizePermissons() {
        // Cleared first because this runs both in onCreate and on every agree click, and would
        // otherwise add duplicate entries.
        this.permissions.clear ();
        this.permissions.add (Manifest.permission.CAMERA);
        this.permissions.add (Manifest.permission.WRITE_EXTERNAL_STORAGE);
        this.permissions.add (Manifest.permission.READ_EXTERNAL_STORAGE);
        this.permissions.add (Manifest.permission.READ_PHONE_STATE);
        this.permissions.add (Manifest.permission.ACCESS_COARSE_LOCATION);
        this.permissions.add (Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void checkAccessPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initalizePermissons ();
            if (checkPemission ()) {
                startRequestPermission ();
            } else {
                doNextAction ();
            }
        } else {
            // Below Android M no runtime permissions are requested, so agreement moves straight
            // on.
            doNextAction ();
        }
    }

    /**
     * 同意するボタンイベントにより
     * 
     * @param v
     */
    public void agreeClick(final View v) {
        isShowSetting = true;
        checkAccessPermission ();

    }

    /**
     * 同意しないボタンイベントにより
     * 
     * @param v
     */
    public void unAgreeClick(final View v) {
        // Nothing is stored here, so isAgree stays false and the next launch shows this screen
        // again.
        Intent home = new Intent (Intent.ACTION_MAIN);
        home.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory (Intent.CATEGORY_HOME);
        startActivity (home);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any pending reset task and ends its thread.
        this.tExit.cancel ();
        super.onDestroy ();
    }

    @Override
    public void onResume() {
        Log.i ("C2V=============", "onResume");
        super.onResume ();
        // Returning to the screen resets the double-press count.
        this.isExit = false;
        this.hasTask = false;
    }

    @Override
    public void onBackPressed() {
        // A first press shows the toast and schedules a reset after 2000 ms. A second press before
        // that exits, e.g. presses at 0 and 1500 ms exit, while a press at 2500 ms only shows the
        // toast again.
        if (!this.isExit) {
            this.isExit = true;
            Toast.makeText (this, R.string.exit_txt, Toast.LENGTH_LONG).show ();
            if (!this.hasTask) {
                this.tExit.schedule (new TimerTask () {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread, not the UI thread.
                        isExit = false;
                        hasTask = false;
                    }
                }, 2000);// 2秒後
            }
        } else {
            ApplicationEx.getInstance ().exit ();
        }
    }
}
