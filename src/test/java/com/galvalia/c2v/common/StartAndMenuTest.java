package com.galvalia.c2v.common;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvalia.c2v.authlib.util.MD5;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.activity.AboutActivity;
import com.galvalia.c2v.common.activity.AgreementActivity;
import com.galvalia.c2v.common.activity.FristActivity;
import com.galvalia.c2v.common.activity.HelpActivity;
import com.galvalia.c2v.common.activity.LanguageActivity;
import com.galvalia.c2v.common.activity.MainActivity;
import com.galvalia.c2v.common.activity.NfcStartActivity;
import com.galvalia.c2v.common.activity.ProtocolActivity;
import com.galvalia.c2v.common.activity.SettingActivity;
import com.galvalia.c2v.common.activity.SplashActivity;
import com.galvalia.c2v.common.activity.VersionActivity;
import com.galvalia.c2v.common.core.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;
import java.util.UUID;

import jp.co.canonits.c2v.CID18012NACN.R;
import standin.webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WebServiceStandIn.get();
        WebServiceStandIn.reset();
    }

    @After
    public void tearDown() {
        WebServiceStandIn.reset();
        Global.serverVersionCode = 0;
        Global.serverVersionName = Global.downloadDir1 = Global.downloadDir2 = "";
        Global.fileName = Global.fileSize = Global.forceUpdate = "";
        Global.storeFlg = 0;
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The main menu, once its version check on the worker thread has come back. */
    private static MainActivity main(Intent i) {
        MainActivity m = start(MainActivity.class, i);
        Jobs.await(() -> ReflectionHelpers.getField(m, "mProgressDialog") == null);
        return m;
    }

    private SharedPreferences share() {
        return app.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    private String pref(String key) {
        return PreferencesUtils.getString(app, key);
    }

    /** First launch: agreement; agreeing opens the main menu and is kept; another version asks again. */
    @Test
    public void firstLaunchAgree() {
        FristActivity f = start(FristActivity.class, null);
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
                READ_PHONE_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        AgreementActivity a = start(AgreementActivity.class, next(f, AgreementActivity.class));
        Jobs.click(a, "agreeClick");
        next(a, MainActivity.class);
        assertTrue(share().getBoolean("isAgree", false));
        next(start(FristActivity.class, null), MainActivity.class);
        share().edit().putInt("lastVersionCode", 0).commit();
        next(start(FristActivity.class, null), AgreementActivity.class);
        assertFalse(share().getBoolean("isAgree", true));
        assertEquals(1, share().getInt("lastVersionCode", -1));
        share().edit().putInt("lastVersionCode", 5).putBoolean("isAgree", true).commit();
        next(start(FristActivity.class, null), AgreementActivity.class);
    }

    /** First launch: disagreeing sends the user to the home screen and stores nothing. */
    @Test
    public void firstLaunchDisagree() {
        FristActivity f = start(FristActivity.class, null);
        AgreementActivity a = start(AgreementActivity.class, next(f, AgreementActivity.class));
        Jobs.click(a, "unAgreeClick");
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(share().getBoolean("isAgree", false));
    }

    private static void back(Activity a, int toasts, boolean exits) {
        a.onBackPressed();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.exit_txt), ShadowToast.getTextOfLatestToast());
        assertEquals(exits, a.isFinishing());
    }

    /** Back on the agreement screen or the main menu: a hint, then every activity finishes; after 2 s a hint again. */
    @Test
    public void backTwiceExits() throws Exception {
        FristActivity f = start(FristActivity.class, null);
        AgreementActivity a = start(AgreementActivity.class, next(f, AgreementActivity.class));
        back(a, 1, false);
        back(a, 1, true);
        assertTrue(f.isFinishing());
        MainActivity m = main(null);
        back(m, 2, false);
        Thread.sleep(2200);
        back(m, 3, false);
        Thread.sleep(2200);
        back(m, 4, false);
        back(m, 4, true);
    }

    /** Splash: the main menu opens after 3 s and the splash screen finishes. */
    @Test
    public void splashOpensMainMenu() {
        SplashActivity s = start(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(s).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next(s, MainActivity.class);
        assertTrue(s.isFinishing());
    }

    /** Main menu: NFC, settings (button and title bar), UID and the three URLs. */
    @Test
    public void mainMenuButtons() {
        PreferencesUtils.putString(app, "lang", "zh_CN");
        MainActivity m = main(null);
        Jobs.click(m, "calcChkClick");
        next(m, NfcStartActivity.class);
        Jobs.click(m, "settingClick");
        next(m, SettingActivity.class);
        m.findViewById(R.id.settingBtn).performClick();
        next(m, SettingActivity.class);
        String[][] urls = {{"uidOnClick", "https://c2v.example/admin/staticresource/checksninit?language=ZH_CN"
                + "&customerCode=" + MD5.getMD5("CID18012NACN")}, {"urlOneOnClick", "https://shop.example/qr/"},
                {"urlTwoOnClick", "http:www.baidu.com"}, {"urlThreeOnClick", "http:www.baidu.com"}};
        for (String[] u : urls) {
            Jobs.click(m, u[0]);
            Intent i = shadowOf(m).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(u[1], i.getDataString());
        }
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    /** Main menu: imeiCode is a UUID kept across launches where there is no device id, else the device id. */
    @Test
    public void mainMenuStoresDeviceId() {
        main(null);
        String uuid = pref("imeiCode");
        assertEquals(uuid, UUID.fromString(uuid).toString());
        main(null);
        assertEquals(uuid, pref("imeiCode"));
        assertEquals(uuid, WebServiceStandIn.requests("findLastVersion").get(1).get("imeiCode"));
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        main(null);
        assertEquals("356938035643809", pref("imeiCode"));
    }

    /** Main menu without network (no version check) or without the web service (silent): buttons still work. */
    @Test
    public void mainMenuOffline() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main(null);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(cm).setActiveNetworkInfo(net);
        WebServiceStandIn.stop();
        MainActivity m = main(null);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(WebServiceStandIn.requests("findLastVersion").isEmpty());
        Jobs.click(m, "settingClick");
        next(m, SettingActivity.class);
    }

    /** Settings: language, version, help, protocol and about pages; the title bar's back returns. */
    @Test
    public void settingsPages() {
        SettingActivity s = start(SettingActivity.class, null);
        String[] h = {"setLangClick", "setVersionClick", "setHelpClick", "setProtocolClick", "aboutClick"};
        Class<?>[] c = {LanguageActivity.class, VersionActivity.class, HelpActivity.class,
                ProtocolActivity.class, AboutActivity.class};
        for (int i = 0; i < h.length; i++) {
            Jobs.click(s, h[i]);
            next(s, c[i]);
        }
        s.findViewById(R.id.btnBack).performClick();
        assertTrue(s.isFinishing());
    }

    private static void assertMarked(ListView lv, int row) {
        for (int i = 0; i < 3; i++) {
            View mark = lv.getChildAt(i).findViewById(R.id.langSelected);
            assertEquals(i == row, mark.getVisibility() == View.VISIBLE);
        }
    }

    /** Language: the stored one is marked (else Japanese), a tap moves the mark, save reopens the main menu in it. */
    @Test
    public void languageSave() {
        PreferencesUtils.putString(app, "lang", "fr");
        String[] codes = {"ja_JP", "en", "zh_CN"};
        Locale[] locales = {Locale.JAPAN, Locale.ENGLISH, Locale.CHINA};
        for (int i = 0; i < 3; i++) {
            LanguageActivity la = start(LanguageActivity.class, null);
            ListView lv = la.findViewById(R.id.langList);
            shadowOf(Looper.getMainLooper()).idle();
            assertMarked(lv, Math.max(0, i - 1));
            lv.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertMarked(lv, i);
            Jobs.click(la, "saveClick");
            assertEquals(codes[i], pref("lang"));
            assertEquals(codes[i], pref("Language"));
            assertTrue(la.isFinishing());
            MainActivity m = main(next(la, MainActivity.class));
            Configuration conf = new Configuration(app.getResources().getConfiguration());
            conf.setLocale(locales[i]);
            assertEquals(app.createConfigurationContext(conf).getString(R.string.main_title),
                    ((TextView) m.findViewById(R.id.titleBarText)).getText().toString());
        }
    }

    /** Version page: the manifest's versionName and the release date. */
    @Test
    public void versionPage() throws Exception {
        VersionActivity v = start(VersionActivity.class, null);
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) v.findViewById(R.id.versionCode)).getText().toString());
        assertEquals(v.getString(R.string.release_date),
                ((TextView) v.findViewById(R.id.updateTime)).getText().toString());
    }
}
