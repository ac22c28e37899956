/*
 * Robolectric tests of the NFC authentication flow, run against WebServiceStandIn, which answers
 * from values given to set and records each request by service method name. Most tests launch
 * NfcStartActivity with a tag intent, follow it with Jobs.next to the screen it opens, and then
 * check the history upload that upload(n) waits for. Others call TagAuth directly or check the
 * JSON and hex helpers it relies on. setUp gives every test NFC hardware, an enabled adapter and
 * the message templates the screens render; each test changes only what it exercises.
 */
package com.galvalia.c2v.authlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.authlib.dto.AuthResultDto;
import com.galvalia.c2v.authlib.dto.HttpInDto;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.Utilities;
import com.galvalia.c2v.common.Jobs;
import com.galvalia.c2v.common.activity.FakeActivity;
import com.galvalia.c2v.common.activity.NCodeRemindActivity;
import com.galvalia.c2v.common.activity.NfcStartActivity;
import com.galvalia.c2v.common.activity.ProofActivity;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.WSConstants;
import com.galvalia.c2v.common.dto.SerializableMap;

import java.util.HashMap;
import java.util.Map;

import jp.co.canonits.c2v.CID18012NACN.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import standin.nfc.PufTagStandIn;
import standin.webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class NfcAuthTest {
    /**
     * Starts with 0x3C like every UID the tests expect to reach a PUF check; its hex form
     * 3C010203040506 is what the assertions expect back.
     */
    private static final byte[] PUF = {0x3C, 1, 2, 3, 4, 5, 6};
    /**
     * Paired with PUF when building a tag; passing other text gives a tag whose secret does not
     * match.
     */
    private static final String SECRET = "puf-secret-3C010203040506";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Jobs.fresh();
        // Going by the assertions, "#n#" renders as a line break and "{id}" as the UID in
        // upper-case hex, so OK#n#{id} shows as OK, a line break, then 3C010203040506.
        WebServiceStandIn.set("msg.proof", "OK#n#{id}");
        WebServiceStandIn.set("msg.ng", "NG#n#{id}");
        WebServiceStandIn.set("msg.history", "{longitude}#n#{latitude}");
        // All three must hold for the screen to find working NFC; missingNfcOrNetworkShowsToast
        // switches them off one at a time.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    private static Intent tap(byte[] uid, String secret) {
        return tap(PufTagStandIn.tag(uid, secret));
    }

    private static Intent tap(Tag tag) {
        // Same action and extra the system uses when it delivers a discovered tag.
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    private static NfcStartActivity scan(byte[] uid, String secret) {
        // setup drives the activity through create, start and resume, so the tag is handled at
        // launch.
        return Robolectric.buildActivity(NfcStartActivity.class, tap(uid, secret)).setup().get();
    }

    private static Map<String, Object> upload(int n) {
        // n is 1-based: the call waits until at least n history uploads are recorded and returns
        // the nth, so upload(2) after upload(1) reads the next one.
        Jobs.await(() -> WebServiceStandIn.requests("insertTagAuthResult").size() >= n);
        return WebServiceStandIn.requests("insertTagAuthResult").get(n - 1);
    }

    private static HttpInDto http() {
        HttpInDto http = new HttpInDto();
        http.setWebServiceType("https");
        http.setHost("auth.service.example");
        http.setRoot("C2V_WS");
        http.setNameSpace(WSConstants.GPSAC_WEB_SERVICE_NAMESPACE);
        return http;
    }

    /** Job: a registered tag with its right secret is proved genuine; the proof screen shows the server's messages and replaces the scan screen; the tag's block 2 gets its low three bits set. */
    @Test
    public void genuineTagShowsProof() throws Exception {
        WebServiceStandIn.set("maxTimes", "-1");
        Tag tag = PufTagStandIn.tag(PUF, SECRET);
        // Connected before the activity sees the tag, and kept for the read after the scan.
        NfcA memory = NfcA.get(tag);
        memory.connect();
        memory.transceive(new byte[] {(byte) 0xA2, 19, 0, 0, 0, (byte) 0x80});
        memory.transceive(new byte[] {(byte) 0xA2, 2, 0, 0x10, 0, 0});
        NfcStartActivity nfc = Robolectric.buildActivity(NfcStartActivity.class, tap(tag)).setup().get();
        ProofActivity proof = Jobs.next(nfc, ProofActivity.class);
        assertTrue(nfc.isFinishing());
        // 0x17 is 0x10 | 0x07: the 0x10 primed above is kept and only the low three bits are
        // added.
        assertEquals(0x17, memory.transceive(new byte[] {0x30, 2})[1]);
        assertEquals("OK\n3C010203040506", Jobs.text(proof, R.id.proofText));
        assertTrue(Jobs.text(proof, R.id.maxAuthTxt).startsWith("Authenticated 0 times"));
        Map<String, Object> puf = WebServiceStandIn.requests("verayoPufAuth").get(0);
        assertEquals("3C010203040506", puf.get("UID"));
        assertEquals(128, puf.get("challengeResponse").toString().length());
        assertEquals(WSConstants.CUSTOMER_CODE, puf.get("customerCode"));
        // A genuine tag's upload carries "1"; the fake and tag-type cases below expect "2" and
        // "0".
        assertEquals("1", upload(1).get("authResult"));
    }

    /** Job: the same UID with a wrong secret shows the fake screen with ngMsg; so does a tag the server holds as fake, unchecked. */
    @Test
    public void wrongSecretShowsFake() {
        // A wrong secret passes the registration lookup but fails the PUF check; that check is the
        // single verayoPufAuth request counted at the end.
        FakeActivity fake = Jobs.next(scan(PUF, "wrong"), FakeActivity.class);
        assertEquals("NG\n3C010203040506", Jobs.text(fake, R.id.fakeText));
        assertEquals("2", upload(1).get("authResult"));
        // Its own secret matches, so the fake result here comes from the server, not from a check.
        Jobs.next(scan(new byte[] {0x3C, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F}, "puf-secret-3C0A0B0C0D0E0F"), FakeActivity.class);
        assertEquals("2", upload(2).get("authResult"));
        // The second upload's authTime is 1, whereas historyUploadFeedsNextAuthentication, with
        // two genuine scans, expects 1 and then 2.
        assertEquals(1L, upload(2).get("authTime"));
        assertEquals(1, WebServiceStandIn.requests("verayoPufAuth").size());
    }

    /** Job: an unregistered UID opens the remind screen without asking for a PUF check. */
    @Test
    public void unregisteredTagShowsRemind() {
        // Any secret serves, since this UID never reaches a PUF check.
        Jobs.next(scan(new byte[] {0x3C, 9, 9, 9, 9, 9, 9}, "x"), NCodeRemindActivity.class);
        assertEquals("102", upload(1).get("statusCode"));
        assertTrue(WebServiceStandIn.requests("verayoPufAuth").isEmpty());
    }

    /** Job: a tag the server calls PUF whose UID is not 0x3C..., or a tag of another type, gives the tag-type error and the remind screen. */
    @Test
    public void nonPufUidGivesTagTypeError() {
        // First byte 0x04 instead of 0x3C.
        Jobs.next(scan(new byte[] {0x04, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF}, "x"),
                NCodeRemindActivity.class);
        Map<String, Object> up = upload(1);
        assertEquals(AuthEnum.AUTH_DETAIL_INFO.TAG_TYPE_ERROR.getCode(), up.get("statusCode"));
        assertEquals("AUTH_TAG_ERROR", up.get("reason"));
        assertEquals("0", up.get("authResult"));
        // A 0x3C tag with a matching secret can still end on the remind screen; its upload carries
        // statusCode 102 with the same AUTH_TAG_ERROR reason.
        Jobs.next(scan(new byte[] {0x3C, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16}, "puf-secret-3C111213141516"),
                NCodeRemindActivity.class);
        assertEquals("102", upload(2).get("statusCode"));
        assertEquals("AUTH_TAG_ERROR", upload(2).get("reason"));
        assertTrue(WebServiceStandIn.requests("verayoPufAuth").isEmpty());
    }

    /** Job: the history upload carries result, times and the position; the next authentication, a new launch as the scan screen has finished, shows it. */
    @Test
    public void historyUploadFeedsNextAuthentication() {
        // The position the location listener reports, so the upload carries the strings "121.5"
        // and "31.25".
        Jobs.locate(121.5, 31.25);
        // Launched without a tag, so the first scan arrives through newIntent, like a tag read
        // while the screen is already open.
        ActivityController<NfcStartActivity> nfc = Robolectric.buildActivity(NfcStartActivity.class).setup();
        Jobs.await(() -> true);
        nfc.newIntent(tap(PUF, SECRET));
        Jobs.next(nfc.get(), ProofActivity.class);
        Map<String, Object> up = upload(1);
        assertEquals("1", up.get("authResult"));
        assertEquals(1L, up.get("authTime"));
        assertEquals("121.5", up.get("longitude"));
        assertEquals("31.25", up.get("latitude"));
        // A fresh launch, as the earlier screen finished; its proof screen renders the first
        // upload's position through the {longitude}#n#{latitude} template.
        ProofActivity proof = Jobs.next(scan(PUF, SECRET), ProofActivity.class);
        assertEquals("121.5\n31.25", Jobs.text(proof, R.id.lastHistoryTimeTxt));
        assertEquals(2L, upload(2).get("authTime"));
    }

    /** Job: NFC absent, NFC off, no network: each its toast, and nothing reaches the server. */
    @Test
    public void missingNfcOrNetworkShowsToast() {
        // Hardware flag and package feature both off, so the missing-NFC check fails first.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        Activity a = scan(PUF, SECRET);
        assertEquals(a.getString(R.string.NOT_SUPPORT_NFC), ShadowToast.getTextOfLatestToast());
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // NFC restored but disabled.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        scan(PUF, SECRET);
        assertEquals(a.getString(R.string.OPEN_NFC_FIRST), ShadowToast.getTextOfLatestToast());
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // The adapter is enabled again and the active network removed, so only the network check
        // fails.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        scan(PUF, SECRET);
        assertEquals(a.getString(R.string.COMM_NET_NOT_OPEN), ShadowToast.getTextOfLatestToast());
        Jobs.await(() -> true);
        // Neither the version check nor the tag authentication was requested in any of the three
        // cases.
        assertTrue(WebServiceStandIn.requests("findLastVersion").isEmpty());
        assertTrue(WebServiceStandIn.requests("baseTagAuth").isEmpty());
    }

    /** Job: a forced update pending shows the forced dialog instead of the authentication. */
    @Test
    public void forcedUpdateShowsDialogInstead() {
        // A server version code of "2" makes an update pending; the message below expects "1.0"
        // and "5.2MB" in update_message.
        WebServiceStandIn.set("version.code", "2");
        NfcStartActivity nfc = scan(PUF, SECRET);
        // Waits until the latest dialog is no longer the progress dialog, that is, until the
        // update dialog has replaced it.
        Jobs.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(nfc.getString(R.string.update_message, "1.0", "5.2MB"), shadowOf(dialog).getMessage().toString());
        assertTrue(WebServiceStandIn.requests("baseTagAuth").isEmpty());
        // No activity started: the flow stops at the dialog.
        assertNull(shadowOf(nfc).getNextStartedActivity());
    }

    /** Job: the URL buttons of the proof and fake screens open their URLs. */
    @Test
    public void urlButtonsOpenUrls() {
        SerializableMap msg = new SerializableMap();
        // The message map is empty, so the URLs checked below do not depend on it.
        msg.setMap(new HashMap<String, Object>());
        Intent in = new Intent().putExtra(COMMConstants.PARAM_KEY_MSG, msg);
        Activity proof = Robolectric.buildActivity(ProofActivity.class, in).setup().get();
        Activity fake = Robolectric.buildActivity(FakeActivity.class, in).setup().get();
        // Each handler is clicked on both screens, and getNextStartedActivity consumes each
        // started intent, so every assertion reads the click just made.
        for (String handler : new String[] {"urlOneOnClick", "urlTwoOnClick", "urlThreeOnClick"}) {
            Jobs.click(proof, handler);
            Intent view = shadowOf(proof).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://www.163.com", view.getDataString());
            Jobs.click(fake, handler);
            view = shadowOf(fake).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://www.360.com", view.getDataString());
        }
    }

    /** Job: TagAuth as a library call; an empty customer code gives AUTH_CUSTOMER_ERROR without a request. */
    @Test
    public void tagAuthLibraryCall() {
        TagAuth auth = new TagAuth(app, PufTagStandIn.tag(PUF, SECRET), http());
        auth.setCustomerCode(WSConstants.CUSTOMER_CODE);
        AuthResultDto dto = auth.auth();
        assertEquals(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode(), dto.getResult());
        assertEquals(AuthEnum.AUTH_RESULT.SUCCESS.getCode(), dto.getAuthResult());
        // One authentication with show flags "1" and "0" is what the first call on this tag
        // returns.
        assertEquals(1, dto.getTimes());
        assertEquals("1", dto.getShowMaxAuthTimes());
        assertEquals("0", dto.getShowOverMaxTimes());
        // Waits for the first history upload, so the failed call's upload is the second one
        // recorded.
        upload(1);
        auth.setCustomerCode("");
        dto = auth.auth();
        assertEquals(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), dto.getResult());
        assertEquals(AuthEnum.AUTH_DETAIL_INFO.AUTH_CUSTOMER_ERROR.getCode(), dto.getStatusCode());
        // Still 1: the empty customer code call sent no baseTagAuth request, yet its failure is
        // uploaded with statusCode 107.
        assertEquals(1, WebServiceStandIn.requests("baseTagAuth").size());
        assertEquals("107", upload(2).get("statusCode"));
    }

    /** Rule: a registered tag that fails to connect gives NFC_CONNECT_ERROR, reported in the upload. */
    @Test
    public void unreachableTagGivesConnectError() {
        byte[] uid = {0x3C, 0x0F, 0x0F, 0x0F, 0x0F, 0x0F, 0x0F};
        // Registers this UID with the server so the flow gets as far as connecting.
        WebServiceStandIn.set("tag.3C0F0F0F0F0F0F", "s");
        // A plain NFC-A tag with an empty extras bundle, not built by PufTagStandIn, which this
        // test expects to fail on connect.
        Tag tag = Tag.createMockTag(uid, new int[] {TagTechnology.NFC_A}, new Bundle[] {new Bundle()}, 0L);
        TagAuth auth = new TagAuth(app, tag, http());
        auth.setCustomerCode(WSConstants.CUSTOMER_CODE);
        AuthResultDto dto = auth.auth();
        assertEquals(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), dto.getResult());
        assertEquals(AuthEnum.AUTH_DETAIL_INFO.NFC_CONNECT_ERROR.getCode(), dto.getStatusCode());
        assertEquals("101", upload(1).get("statusCode"));
        // The connect failure ends the flow before the PUF check.
        assertTrue(WebServiceStandIn.requests("verayoPufAuth").isEmpty());
    }

    /** Rules TagAuth rests on: getMap keeps nested arrays and objects, refuses non-objects; hex round trip. */
    @Test
    public void jsonAndHexRules() {
        // The nested array and object stay org.json types, and a JSON null becomes a Java null.
        Map<String, Object> map = JSONUtils.getMap("{\"a\":[{\"b\":1}],\"o\":{\"c\":\"d\"},\"n\":null}");
        assertTrue(map instanceof HashMap);
        assertEquals(1, ((JSONArray) map.get("a")).optJSONObject(0).optInt("b"));
        assertEquals("{\"c\":\"d\"}", ((JSONObject) map.get("o")).toString());
        assertNull(map.get("n"));
        // A top-level array, a bare number and null all give null, which CaptureActivity.doThread
        // treats as a failed reply.
        assertNull(JSONUtils.getMap("[1]"));
        assertNull(JSONUtils.getMap("0"));
        assertNull(JSONUtils.getMap(null));
        byte[] bytes = Utilities.hexString2ByteArray("3C01ff80");
        // Byte 3 is 0x80, which a signed Java byte holds as -128.
        assertEquals(-128, bytes[3]);
        // Output is lower-case whatever the input case.
        assertEquals("3c01ff80", Utilities.toHexString(bytes));
        // The length argument limits the output to the first two bytes.
        assertEquals("3c01", Utilities.toHexString(bytes, 2));
    }
}
