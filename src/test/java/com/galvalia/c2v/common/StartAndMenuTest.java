package com.galvalia.c2v.common;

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
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import jp.co.canonits.c2v.CID18012NACN.R;
import standin.webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {
    /**
     * Set again before each test; share, pref and answer all read from this application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Jobs.fresh();
    }

    /**
     * The "share" preferences file, read in private mode, is where the tests expect isAgree and
     * lastVersionCode.
     */
    private SharedPreferences share() {
        return app.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    /**
     * Reads values the app writes through PreferencesUtils, here lang, Language and imeiCode.
     */
    private String pref(String key) {
        return PreferencesUtils.getString(app, key);
    }

    /** Answers the permission dialog that the activity opened last as the system does, with one result for all. */
    private void answer(Activity a, int result) {
        // Robolectric records a permission request as a started activity, so taking it here also
        // removes it from the queue; a later Jobs.started check then sees the next real screen and
        // not this request.
        Intent asked = shadowOf(a).getNextStartedActivity();
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every entry gets the same result, so with two names and PERMISSION_DENIED the array is
        // {-1, -1}.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Granting only on success keeps later permission checks in step with the result that is
        // delivered.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(names);
        }
        // Activity routes a result whose who string starts with "@android:requestPermissions:" to
        // its permission callback; the request code is taken from the last request so the activity
        // matches it to its own call.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, shadowOf(a).getLastRequestedPermission().requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, asked.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)),
                ClassParameter.from(String.class, "dialog"));
    }

    /** First launch: agreement; agreeing and granting the permissions asked opens the main menu and is kept; another version asks again. */
    @Test
    public void firstLaunchAgree() {
        // With cleared preferences the first screen must lead to the agreement.
        FristActivity f = Robolectric.buildActivity(FristActivity.class).setup().get();
        AgreementActivity a = Jobs.next(f, AgreementActivity.class);
        // The permissions asked when the agreement opens are denied first; agreeing then asks
        // again.
        answer(a, PackageManager.PERMISSION_DENIED);
        Jobs.click(a, "agreeClick");
        answer(a, PackageManager.PERMISSION_GRANTED);
        Jobs.started(a, MainActivity.class);
        // After agreeing and granting, isAgree must be stored as true.
        assertTrue(share().getBoolean("isAgree", false));
        // A second launch skips the agreement and opens the main menu.
        Jobs.started(Robolectric.buildActivity(FristActivity.class).setup().get(), MainActivity.class);
        // A stored version code of 0 differs from this build's, so the next launch asks again,
        // clears isAgree and stores the current code, which the assert reads as 1.
        share().edit().putInt("lastVersionCode", 0).commit();
        Jobs.started(Robolectric.buildActivity(FristActivity.class).setup().get(), AgreementActivity.class);
        assertFalse(share().getBoolean("isAgree", true));
        assertEquals(1, share().getInt("lastVersionCode", -1));
        // A stored code of 5 also reopens the agreement even with isAgree true, so any code other
        // than the current one leads there, higher ones included.
        share().edit().putInt("lastVersionCode", 5).putBoolean("isAgree", true).commit();
        Jobs.started(Robolectric.buildActivity(FristActivity.class).setup().get(), AgreementActivity.class);
    }

    /** First launch: no title bar leads past the agreement, nor does granting the permissions asked at once; disagreeing sends the user home and stores nothing. */
    @Test
    public void firstLaunchDisagree() {
        FristActivity f = Robolectric.buildActivity(FristActivity.class).setup().get();
        AgreementActivity a = Jobs.next(f, AgreementActivity.class);
        // The agreement opened on first launch has neither the settings button nor the back
        // button.
        assertNull(a.findViewById(R.id.settingBtn));
        assertNull(a.findViewById(R.id.btnBack));
        answer(a, PackageManager.PERMISSION_GRANTED);
        Jobs.click(a, "unAgreeClick");
        // Disagreeing starts the launcher's home intent.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // With false as the default, this passes only if isAgree is absent or false.
        assertFalse(share().getBoolean("isAgree", false));
    }

    /**
     * toasts is the count since the test began, because ShadowToast counts across activities; on
     * the press that exits no new toast is shown, so the latest text is still the earlier hint.
     */
    private static void back(Activity a, int toasts, boolean exits) {
        a.onBackPressed();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.exit_txt), ShadowToast.getTextOfLatestToast());
        assertEquals(exits, a.isFinishing());
    }

    /** Back on the agreement screen or the main menu: a hint, then every activity finishes; after 2 s a hint again. */
    @Test
    public void backTwiceExits() throws Exception {
        FristActivity f = Robolectric.buildActivity(FristActivity.class).setup().get();
        AgreementActivity a = Jobs.next(f, AgreementActivity.class);
        // First press: one hint and no finish; a second press at once adds no toast and finishes.
        back(a, 1, false);
        back(a, 1, true);
        // The first-launch activity is finishing as well, so exit goes beyond the agreement
        // screen.
        assertTrue(f.isFinishing());
        MainActivity m = Jobs.main();
        back(m, 2, false);
        // A real 2.2 s sleep, longer than the 2 s window, so the next press counts as a first
        // press again and shows hint 3 without exiting.
        Thread.sleep(2200);
        back(m, 3, false);
        Thread.sleep(2200);
        back(m, 4, false);
        // This press comes at once after hint 4, so the count stays at 4 and the main menu
        // finishes.
        back(m, 4, true);
    }

    /** Splash: the main menu opens after 3 s and the splash screen finishes. */
    @Test
    public void splashOpensMainMenu() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2900 ms of looper time is just short of the 3 s delay, so nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(s).getNextStartedActivity());
        // The further 100 ms brings it to 3000 ms, when the main menu starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Jobs.started(s, MainActivity.class);
        assertTrue(s.isFinishing());
    }

    /** Main menu: NFC, settings (button and title bar), UID and the three URLs. */
    @Test
    public void mainMenuButtons() {
        // The stored zh_CN shows up in the UID link as language=ZH_CN.
        PreferencesUtils.putString(app, "lang", "zh_CN");
        MainActivity m = Jobs.main();
        Jobs.click(m, "calcChkClick");
        Jobs.started(m, NfcStartActivity.class);
        Jobs.click(m, "settingClick");
        Jobs.started(m, SettingActivity.class);
        // The title bar's button is pressed by id; it must open settings too.
        m.findViewById(R.id.settingBtn).performClick();
        Jobs.started(m, SettingActivity.class);
        // Each pair is a handler and the URL its click must view; the UID link adds customerCode
        // as the MD5 of "CID18012NACN".
        String[][] urls = {{"uidOnClick", "https://c2v.example/admin/staticresource/checksninit?language=ZH_CN"
                + "&customerCode=" + MD5.getMD5("CID18012NACN")}, {"urlOneOnClick", "https://shop.example/qr/"},
                {"urlTwoOnClick", "http://www.baidu.com"}, {"urlThreeOnClick", "http://www.baidu.com"}};
        for (String[] u : urls) {
            Jobs.click(m, u[0]);
            Intent i = shadowOf(m).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(u[1], i.getDataString());
        }
        // Each click started exactly one activity, so the queue is empty now.
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    /** Main menu: leaving it and coming back reports one pause and one stop to the application. */
    @Test
    public void mainMenuPauseAndRestart() {
        List<String> events = new ArrayList<>();
        // A dynamic proxy records the name of every lifecycle callback; null is returned since
        // these methods are all void.
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // One full leave-and-return cycle: pause, stop, restart, start, resume.
        main.pause().stop().restart().start().resume();
        // Exactly one of each, so the application is not told twice.
        assertEquals(1, Collections.frequency(events, "onActivityPaused"));
        assertEquals(1, Collections.frequency(events, "onActivityStopped"));
    }

    /** Main menu: imeiCode is a UUID kept across launches where there is no device id, else the device id. */
    @Test
    public void mainMenuStoresDeviceId() {
        Jobs.main();
        String uuid = pref("imeiCode");
        // The round trip through UUID.fromString gives back the same string only for a UUID in
        // canonical lowercase form.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        Jobs.main();
        assertEquals(uuid, pref("imeiCode"));
        // Index 1 is the second launch's version check, which must send the kept UUID.
        assertEquals(uuid, WebServiceStandIn.requests("findLastVersion").get(1).get("imeiCode"));
        // Once the telephony service reports a device id, the next launch stores it in place of
        // the UUID.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        Jobs.main();
        assertEquals("356938035643809", pref("imeiCode"));
    }

    /** Main menu without network (no version check) or without the web service (silent): buttons still work. */
    @Test
    public void mainMenuOffline() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored for the second half.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Jobs.main();
        // With no active network the version check never opens its progress dialog, so no dialog
        // exists.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(cm).setActiveNetworkInfo(net);
        WebServiceStandIn.stop();
        MainActivity m = Jobs.main();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(WebServiceStandIn.requests("findLastVersion").isEmpty());
        Jobs.click(m, "settingClick");
        Jobs.started(m, SettingActivity.class);
    }

    /** Settings: language, version, help, protocol and about pages; the title bar's back returns. */
    @Test
    public void settingsPages() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // h[i] must open c[i], so the two arrays keep the same length and order.
        String[] h = {"setLangClick", "setVersionClick", "setHelpClick", "setProtocolClick", "aboutClick"};
        Class<?>[] c = {LanguageActivity.class, VersionActivity.class, HelpActivity.class,
                ProtocolActivity.class, AboutActivity.class};
        for (int i = 0; i < h.length; i++) {
            Jobs.click(s, h[i]);
            Jobs.started(s, c[i]);
        }
        s.findViewById(R.id.btnBack).performClick();
        assertTrue(s.isFinishing());
    }

    /**
     * Checks the first three rows of the list: the mark is visible on row and hidden on the
     * others.
     */
    private static void assertMarked(ListView lv, int row) {
        for (int i = 0; i < 3; i++) {
            View mark = lv.getChildAt(i).findViewById(R.id.langSelected);
            assertEquals(i == row, mark.getVisibility() == View.VISIBLE);
        }
    }

    /** Language: the stored one is marked (else Japanese), a tap moves the mark, save reopens the main menu in it. */
    @Test
    public void languageSave() {
        // "fr" is not one of the offered codes, so the first pass expects the Japanese row to be
        // marked.
        PreferencesUtils.putString(app, "lang", "fr");
        String[] codes = {"ja_JP", "en", "zh_CN"};
        Locale[] locales = {Locale.JAPAN, Locale.ENGLISH, Locale.CHINA};
        for (int i = 0; i < 3; i++) {
            LanguageActivity la = Robolectric.buildActivity(LanguageActivity.class).setup().get();
            ListView lv = la.findViewById(R.id.langList);
            // The looper is idled so the list has laid out its rows before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            // The mark shows what the previous pass saved: i=0 gives row 0 (fallback for "fr"),
            // i=1 gives row 0 (ja_JP), i=2 gives row 1 (en).
            assertMarked(lv, Math.max(0, i - 1));
            lv.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertMarked(lv, i);
            Jobs.click(la, "saveClick");
            // Save writes the code under both the lang and the Language keys.
            assertEquals(codes[i], pref("lang"));
            assertEquals(codes[i], pref("Language"));
            assertTrue(la.isFinishing());
            // The main menu is built from the intent the language screen started, and the test
            // waits for its version check.
            MainActivity m = Jobs.main(Jobs.started(la, MainActivity.class));
            // The expected title is resolved through a context in the chosen locale, so it must
            // match the shown title in that language.
            Configuration conf = new Configuration(app.getResources().getConfiguration());
            conf.setLocale(locales[i]);
            assertEquals(app.createConfigurationContext(conf).getString(R.string.main_title),
                    Jobs.text(m, R.id.titleBarText));
        }
    }

    /** Version page: the manifest's versionName and the release date. */
    @Test
    public void versionPage() throws Exception {
        VersionActivity v = Robolectric.buildActivity(VersionActivity.class).setup().get();
        // Compared with the versionName the package manager reports for this package.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                Jobs.text(v, R.id.versionCode));
        assertEquals(v.getString(R.string.release_date), Jobs.text(v, R.id.updateTime));
    }
}
