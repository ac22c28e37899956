/*
 * Main menu screen. On creation it applies the stored language and reads a device identifier
 * through PhoneInfoUtil, saving it to preferences. If the network check passes, it then runs
 * checkAuthority. Each menu button handler only stores a page code in nextPageCode and calls
 * doPostExcute, which dispatches on that code. The NFC, code and setting pages go through
 * dropToNextController, while the UID and URL entries open an address with an ACTION_VIEW intent.
 * The back key uses isExit, hasTask and the tExit timer as a two-press exit guard; onResume resets
 * both flags and onDestroy cancels the timer.
 */
package com.galvalia.c2v.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galvalia.c2v.authlib.util.MD5;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.util.ApplicationEx;
import com.galvalia.c2v.common.util.PhoneInfoUtil;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 主菜单画面
 */
public class MainActivity extends BaseActivity {

    /**
     * Identifier read in onCreate and also stored under the "imeiCode" preference key; it stays
     * null when PhoneInfoUtil returns no result map.
     */
    private String imeiCode;
    /**
     * Flags shared by onBackPressed, the timer task and onResume: isExit marks that one back press
     * has been seen, and hasTask guards scheduling of the reset task.
     */
    private boolean hasTask = false;
    private boolean isExit = false;
    PhoneInfoUtil phoneInfo = null;
    /**
     * One timer per activity instance; onDestroy cancels it, after which a Timer rejects any
     * further schedule call.
     */
    Timer tExit = new Timer();

    /**
     * Page code chosen by the last button handler; while it is empty, doPostExcute does nothing.
     */
    private String nextPageCode = "";

    protected void onCreate(Bundle savedInstanceState) {
        // Theme, language and layout id are all set before super.onCreate runs, so the base class
        // starts with them already in place.
        setTheme(R.style.AppBaseTheme);
        // The language comes from the "lang" preference and falls back to the device locale
        // string, for example "en_US".
        String lang = PreferencesUtils.getString(this,"lang",Locale.getDefault().toString());
        switchLanguage(lang);
        super.setLayoutId(R.layout.main);
        super.onCreate(savedInstanceState);
        setTitleBarText(getString(R.string.main_title));
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The application context is passed in under PARAM_KEY_IMEI, and the identifier is read
        // back from the result map under PARAM_KEY_RIMEI.
        map.put(COMMConstants.PARAM_KEY_IMEI, getApplicationContext());
        phoneInfo = new PhoneInfoUtil(map);

        HashMap<String, Object> result = phoneInfo.getResulMap();
        if (result != null){
            imeiCode = (String) result.get(COMMConstants.PARAM_KEY_RIMEI);
            PreferencesUtils.putString(this,"imeiCode",imeiCode);
        }

        // checkAuthority(1) runs only when checkNet reports a connection; otherwise onCreate
        // simply ends without it.
        if(this.checkNet()){
            checkAuthority(1);
        }
    }

    protected void onStart() {

        Log.i("C2V=============", "onStart");
        super.onStart();
    }

    protected void onRestart() {
        Log.i("C2V=============", "onRestart");
        super.onRestart();

    }

    protected void onPause() {
        Log.i("C2V=============", "onPause");
        super.onPause();
    }

    protected void onStop() {
        Log.i("C2V=============", "onStop");
        super.onStop();
    }

    public void onDestroy() {
        Log.i("C2V=============", "onDestroy");
        // Cancelling drops any pending reset task so it cannot run after the activity is gone.
        tExit.cancel();
        super.onDestroy();

    }

    @Override
    public void onResume() {
        Log.i("C2V=============", "onResume");
        super.onResume();
        // Clearing both flags on return means leaving the app again needs a fresh first press.
        isExit = false;
        hasTask = false;
    }

    /**
     * 按下返回键
     */
    public void onBackPressed() {
        // The first press shows the exit hint and arms isExit. A second press while isExit is
        // still true, within the 2000 ms window, falls to the else branch and exits the
        // application.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, R.string.exit_txt, Toast.LENGTH_LONG).show();
            if (!hasTask) {
                // After 2000 ms the task clears isExit, so two presses more than 2 s apart count
                // as a new first press. A task is only scheduled while hasTask is false, and the
                // task itself clears it.
                tExit.schedule(new TimerTask() {
                     @Override
                     public void run() {
                     isExit = false;
                     hasTask = false;
                     }
                }, 2000);
             }
        } else {
            ApplicationEx.getInstance().exit();
        }

    }

    /**
     * NFC 点击事件方法
     */
    public void calcChkClick(View view) {
        // Every click handler follows the same two steps: record the target page code, then let
        // doPostExcute route it.
        nextPageCode = CommonEnum.PAGE_INFO.NFC_PAGE.getCode();
        doPostExcute();
    }

    /**
     * NCode, QrCode, gencode 点击事件方法
     */
    public void ncodeOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.NCODE_PAGE.getCode();
        doPostExcute();
    }

    /**
     * UID 点击事件方法
     */
    public void uidOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.UID_PAGE.getCode();
        doPostExcute();
    }

    /**
     * 設定画面 点击事件方法
     */
    public void settingClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.SETTING_PAGE.getCode();
        doPostExcute();
    }

    /**
     * URL 点击事件方法
     */
    public void urlOneOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode();
        doPostExcute();
    }

    /**
     * URL 点击事件方法
     */
    public void urlTwoOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode();
        doPostExcute();
    }

    /**
     * URL 点击事件方法
     */
    public void urlThreeOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode();
        doPostExcute();
    }

    @Override
    protected void doPostExcute() {
        // The branches compare against the PAGE_INFO codes in order; a code matching none of them
        // leaves the screen unchanged.
        if (StringUtil.isNotEmpty(nextPageCode)) {
            // NFC
            if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.NFC_PAGE.getCode())) {
                dropToNextController(COMMConstants.TARGETACTIVITY_NFC_START);

            // NCode, QRCode, GenuineCode
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.NCODE_PAGE.getCode())) {
                dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODE);

                // 跳转到设定画面
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.SETTING_PAGE.getCode())) {
                dropToNextController(COMMConstants.TARGETACTIVITY_SETTING);
                // UID
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.UID_PAGE.getCode())) {
                // This reads the "Language" key, not the "lang" key used in onCreate. Only an
                // exact match with Locale.ENGLISH ("en") gives EN and with Locale.CHINA ("zh_CN")
                // gives ZH_CN. Any other value, for example "en_US", gives JA_JP.
                String lang = PreferencesUtils.getString(getApplicationContext(),"Language",Locale.getDefault().toString());
                String language = "";
                if(lang.equals(Locale.ENGLISH.toString())) {
                    language = "EN";
                }else if(lang.equals(Locale.CHINA.toString())){
                    language = "ZH_CN";
                }else {
                    language = "JA_JP";
                }

                String customerCode = "CID18012NACN";
                // The customer code is passed through MD5.getMD5 before it is placed in the query
                // string beside the language value.
                customerCode = MD5.getMD5(customerCode);
                String uidUrl = "https://c2v.example/admin/staticresource/checksninit?language="+language+"&customerCode="+customerCode;
                Uri uri = Uri.parse(uidUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // The slide-in and slide-out animations are applied right after starting the
                // viewer, matching the other URL branches.
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);

                // URL-ONE
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode())) {
                // The three URL entries each open a fixed address in whatever app handles
                // ACTION_VIEW for it.
                String url = "https://shop.example/qr/";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                // TWO
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode())) {
                String url = "http://www.baidu.com";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                // THREE
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode())) {
                String url = "http://www.baidu.com";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        }
    }
}
