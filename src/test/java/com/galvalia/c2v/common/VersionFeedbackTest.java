package com.galvalia.c2v.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galvalia.c2v.common.activity.FeedbackActivity;
import com.galvalia.c2v.common.activity.MainActivity;
import com.galvalia.c2v.common.activity.SettingActivity;
import com.galvalia.c2v.common.core.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import jp.co.canonits.c2v.CID18012NACN.R;
import standin.webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class VersionFeedbackTest {

    @Before
    public void setUp() {
        Jobs.fresh();
    }

    private static void newer(String updateForce) {
        WebServiceStandIn.set("version.code", "2");
        WebServiceStandIn.set("version.versionName", "2.0");
        WebServiceStandIn.set("version.updateForce", updateForce);
    }

    /** The latest dialog once the check's progress dialog is gone or another dialog came. */
    private static AlertDialog settle() {
        // A ProgressDialog is also an AlertDialog, so a progress dialog that has been dismissed
        // counts as settled; this is how the tests see a check that showed nothing else.
        Jobs.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog && d.isShowing());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * other is the negative button's expected label, update_later for the optional dialog and
     * update_exit for the forced one.
     */
    private static AlertDialog update(Activity a, int other, boolean cancelable) {
        AlertDialog d = settle();
        assertTrue(d.isShowing());
        assertEquals(a.getString(other), d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(cancelable, shadowOf(d).isCancelable());
        return d;
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // The looper is idled so that work the click posts runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Waits for any toast text at all; callers that expect a new one reset ShadowToast first.
        Jobs.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static SettingActivity setting() {
        // A new settings page on each call, so new_icon is checked on a page created after the
        // check.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Main menu's silent check: no dialog when the server's version is not newer. */
    @Test
    public void mainCheckIsSilentWhenCurrent() {
        Jobs.main();
        // The only dialog is the progress dialog, now dismissed.
        assertTrue(settle() instanceof ProgressDialog);
        // The check sends the client's version code, 1.
        assertEquals("1", WebServiceStandIn.requests("findLastVersion").get(0).get("versionCode"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Main menu's silent check offers a newer version; later closes the dialog. */
    @Test
    public void mainCheckOffersNewerVersion() {
        newer("1");
        MainActivity a = Jobs.main();
        AlertDialog d = update(a, R.string.update_later, true);
        assertEquals(a.getString(R.string.update_message, "2.0", "5.2MB"),
                shadowOf(d).getMessage().toString());
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    /** updateForce "0": the forced dialog can't be cancelled and its other button closes the app. */
    @Test
    public void mainCheckForcesUpdate() {
        newer("0");
        MainActivity a = Jobs.main();
        // Settings is opened over the main menu so the test can check that exit finishes it as
        // well.
        Jobs.click(a, "settingClick");
        SettingActivity s = Jobs.next(a, SettingActivity.class);
        // The activity is passed only to resolve the expected label string.
        AlertDialog d = update(a, R.string.update_exit, false);
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertTrue(s.isFinishing());
    }

    /** A client below the server's minimum version gets the -1004 fault and the forced dialog. */
    @Test
    public void mainCheckBelowMinimumForcesUpdate() {
        newer("1");
        // A minimum of 2 puts client 1 below it, so even with updateForce "1" the dialog is
        // forced.
        WebServiceStandIn.set("version.min", "2");
        MainActivity a = Jobs.main();
        update(a, R.string.update_exit, false);
        // Global's fields are filled from the fault's data.
        assertEquals(2, Global.serverVersionCode);
        assertEquals("2.0", Global.serverVersionName);
    }

    /** Settings' check version when current: VERSION_IS_NEWEST, and no new_icon. */
    @Test
    public void settingsCheckWhenCurrent() {
        SettingActivity a = setting();
        Jobs.click(a, "checkVersionClick");
        // The toast comes first; then the only dialog left is the dismissed progress dialog.
        assertEquals(a.getString(R.string.VERSION_IS_NEWEST), toast());
        assertTrue(settle() instanceof ProgressDialog);
        // A new settings page still has new_icon gone, since no newer version was found.
        assertEquals(View.GONE, setting().findViewById(R.id.new_icon).getVisibility());
    }

    /** Settings' check version offers a newer version; the settings page then shows new_icon. */
    @Test
    public void settingsCheckOffersNewerAndShowsNewIcon() {
        newer("1");
        SettingActivity a = setting();
        assertEquals(View.GONE, a.findViewById(R.id.new_icon).getVisibility());
        Jobs.click(a, "checkVersionClick");
        update(a, R.string.update_later, true);
        // After the offer, a new settings page shows new_icon.
        assertEquals(View.VISIBLE, setting().findViewById(R.id.new_icon).getVisibility());
    }

    /** Settings' check version with the server unreachable: SERVER_CONNECT_TIMEOUT. */
    @Test
    public void settingsCheckWhenUnreachable() {
        WebServiceStandIn.stop();
        SettingActivity a = setting();
        Jobs.click(a, "checkVersionClick");
        assertEquals(a.getString(R.string.SERVER_CONNECT_TIMEOUT), toast());
    }

    /** Update with storeFlg 1 opens the store listing of this package. */
    @Test
    public void updateOpensStoreListing() {
        newer("1");
        WebServiceStandIn.set("version.storeFlg", "1");
        MainActivity a = Jobs.main();
        // With storeFlg 1 the update button leads to the store and not to a download.
        press(update(a, R.string.update_later, true), AlertDialog.BUTTON_POSITIVE);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), i.getDataString());
    }

    /** Update with storeFlg 0 opens the download in the browser: url1, or url2 where url1 is empty. */
    @Test
    public void updateOpensDownload() {
        for (String[] urls : new String[][] {{"https://a.example/d/", "https://b.example/"}, {"", "https://b.example/"}}) {
            setUp();
            newer("0");
            WebServiceStandIn.set("version.url1", urls[0]);
            WebServiceStandIn.set("version.url2", urls[1]);
            MainActivity a = Jobs.main();
            press(update(a, R.string.update_exit, false), AlertDialog.BUTTON_POSITIVE);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals((urls[0].isEmpty() ? urls[1] : urls[0]) + "app.apk", i.getDataString());
        }
    }

    private static FeedbackActivity feedback() {
        SettingActivity s = setting();
        Jobs.click(s, "feedbackClick");
        // The feedback page is reached from settings and built from the intent settings started.
        return Jobs.next(s, FeedbackActivity.class);
    }

    private static void send(FeedbackActivity a, String text) {
        // Cleared so toast() and the latest-toast checks see only this attempt's toast.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.feedbackText)).setText(text);
        Jobs.click(a, "sendClick");
    }

    /** Feedback: a text is sent with feedBack, recorded by the server, and feedback_success shown. */
    @Test
    public void feedbackIsSent() {
        FeedbackActivity a = feedback();
        send(a, "The scan is slow.");
        assertEquals(a.getString(R.string.feedback_success), toast());
        List<Map<String, Object>> sent = WebServiceStandIn.requests("feedBack");
        assertEquals(1, sent.size());
        assertEquals("The scan is slow.", sent.get(0).get("content"));
        // The text field is emptied after a send that succeeds.
        assertEquals("", Jobs.text(a, R.id.feedbackText));
    }

    /** Feedback checks: empty or blank text needs feedback_must, over 500 chars feedback_maxlength, 500 is sent. */
    @Test
    public void feedbackChecksItsText() {
        FeedbackActivity a = feedback();
        // Both the empty and the all-space text are refused, so spaces alone do not count as
        // content.
        for (String blank : new String[] {"", "   "}) {
            send(a, blank);
            assertEquals(a.getString(R.string.feedback_must), ShadowToast.getTextOfLatestToast());
        }
        // Five hundred 'x' characters, made by replacing the NUL chars of a new array.
        String max = new String(new char[500]).replace('\0', 'x');
        send(a, max + "x");
        assertEquals(a.getString(R.string.feedback_maxlength), ShadowToast.getTextOfLatestToast());
        // The 501-char text was refused before any request was made.
        assertTrue(WebServiceStandIn.requests("feedBack").isEmpty());
        send(a, max);
        assertEquals(a.getString(R.string.feedback_success), toast());
        // Exactly 500 chars is accepted and sent unchanged.
        assertEquals(max, WebServiceStandIn.requests("feedBack").get(0).get("content"));
    }

    /** Feedback with the server unreachable shows SERVER_CONNECT_TIMEOUT and keeps the text. */
    @Test
    public void feedbackWhenUnreachable() {
        WebServiceStandIn.stop();
        FeedbackActivity a = feedback();
        send(a, "Hello");
        assertEquals(a.getString(R.string.SERVER_CONNECT_TIMEOUT), toast());
        // The text is kept after a failed send so it can be sent again.
        assertEquals("Hello", Jobs.text(a, R.id.feedbackText));
    }
}
