package com.galvalia.common.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.galvalia.c2v.common.Jobs;
import com.galvalia.c2v.common.activity.MainActivity;
import com.galvalia.c2v.common.activity.NCodeFakeActivity;
import com.galvalia.c2v.common.activity.NCodeProofActivity;
import com.galvalia.c2v.common.activity.ProofActivity;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.dto.NCodeAuthResult;
import com.galvalia.c2v.common.dto.SerializableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.co.canonits.c2v.CID18012NACN.R;
import standin.webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class NCodeScanTest {
    private static final String GENUINE = "GENUINE-CODE-0001";
    private static final String FAKE = "FAKE-CODE-0001";

    @Before
    public void setUp() {
        Jobs.fresh();
    }

    /** Job: a registered genuine code opens the proof screen with its messages and is recorded with count and position. */
    @Test
    public void genuineCodeShowsProofAndIsRecorded() throws Exception {
        // A location fix and the permission are given so the insert carries longitude and
        // latitude.
        Jobs.locate(121.5, 31.25);
        // In these messages "#n#" becomes a line break and {id} the code, so "P#n#{id}" shows as
        // "P\nGENUINE-CODE-0001".
        WebServiceStandIn.set("msg.proof", "P#n#{id}");
        WebServiceStandIn.set("msg.history", "H#n#last");
        WebServiceStandIn.set("msg.maxtimes", "M{times}/{max}");
        WebServiceStandIn.set("maxTimes", "0");
        // The same code is scanned twice; the counts 1 and 2 are the total inserts expected after
        // each scan.
        scan(GENUINE, NCodeProofActivity.class, 1);
        Activity proof = scan(GENUINE, NCodeProofActivity.class, 2);
        assertEquals("P\n" + GENUINE, Jobs.text(proof, R.id.proofText));
        assertEquals("H\nlast", Jobs.text(proof, R.id.lastHistoryTimeTxt));
        // With maxTimes "0", the second scan shows "M1/0".
        assertEquals("M1/0", Jobs.text(proof, R.id.maxAuthTxt));
        // Index 1 is the second scan's insert: result "1", authTime "2", and the fix's coordinates
        // as strings.
        Map<String, Object> sent = WebServiceStandIn.requests("insertNCodeAuthResult").get(1);
        assertEquals(GENUINE, sent.get("qrCode"));
        assertEquals("1", sent.get("authResult"));
        assertEquals("2", sent.get("authTime"));
        assertEquals("121.5", sent.get("longitude"));
        assertEquals("31.25", sent.get("latitude"));
        assertEquals("1", WebServiceStandIn.requests("insertNCodeAuthResult").get(0).get("authTime"));
    }

    /** Job: a fake code opens the fake screen with ngMsg, is recorded, and its link opens the report page. */
    @Test
    public void fakeCodeShowsNgMessageAndLink() throws Exception {
        WebServiceStandIn.set("msg.ng", "F#n#{id}");
        Activity fake = scan(FAKE, NCodeFakeActivity.class, 1);
        assertEquals("F\n" + FAKE, Jobs.text(fake, R.id.ncodeproofText));
        Map<String, Object> sent = WebServiceStandIn.requests("insertNCodeAuthResult").get(0);
        assertEquals(FAKE, sent.get("qrCode"));
        // A fake code is recorded with result "2".
        assertEquals("2", sent.get("authResult"));
        assertEquals(fake.getString(R.string.ncode_fake_link1), Jobs.text(fake, R.id.tvLink1));
        // The first link opens the path given by the ncode_fake_link1_path string.
        assertOpens(fake, "urlOneOnClick", fake.getString(R.string.ncode_fake_link1_path));
    }

    /** Job: an unreachable server shows the connection message, the scan stays and scans again. */
    @Test
    public void unreachableServerKeepsScanning() throws Exception {
        CaptureActivity capture = capture();
        // Stopped only after the capture screen is open, so the main menu's check has already
        // passed and only the scan's call fails.
        WebServiceStandIn.stop();
        feed(capture, GENUINE);
        String timeout = capture.getString(R.string.SERVER_CONNECT_TIMEOUT);
        Jobs.await(() -> timeout.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(capture.isFinishing());
        assertNull(shadowOf(capture).getNextStartedActivity());
        // After reset the same capture screen's next frame reaches the server and leads to the
        // proof screen.
        WebServiceStandIn.reset();
        feed(capture, GENUINE);
        Jobs.await(capture::isFinishing);
        Jobs.started(capture, NCodeProofActivity.class);
    }

    /** Rule: a frame without a code is skipped, a second code while the call runs sends nothing. */
    @Test
    public void onlyFirstDecodedFrameIsSent() throws Exception {
        CaptureActivity capture = capture();
        // A frame with no code is skipped, and the next frame's code is the one that is sent.
        feed(capture, null);
        feed(capture, GENUINE);
        feed(capture, FAKE);
        Jobs.await(capture::isFinishing);
        // The FAKE frame came while the GENUINE call was running, so exactly one nCodeAuth was
        // sent, holding GENUINE.
        assertEquals(1, WebServiceStandIn.requests("nCodeAuth").size());
        assertEquals(GENUINE, WebServiceStandIn.requests("nCodeAuth").get(0).get("qrCode"));
    }

    /** Job: the scan buttons of ProofActivity and NCodeProofActivity record the visit and open the scan. */
    @Test
    public void scanButtonsRecordVisitAndOpenScan() {
        // An empty SerializableMap and an empty NCodeAuthResult are the least each screen needs to
        // be built.
        SerializableMap msg = new SerializableMap();
        msg.setMap(new HashMap<>());
        Intent proof = new Intent().putExtra(COMMConstants.PARAM_KEY_MSG, msg);
        Intent nCode = new Intent().putExtra("ncodeAuth", new NCodeAuthResult());
        Activity[] screens = {Robolectric.buildActivity(ProofActivity.class, proof).setup().get(),
                Robolectric.buildActivity(NCodeProofActivity.class, nCode).setup().get()};
        for (int i = 0; i < screens.length; i++) {
            // The count is cumulative, 1 then 2, and is copied into a final local so the lambda
            // can use it.
            int visits = i + 1;
            Jobs.click(screens[i], "scanOnClick");
            Jobs.await(() -> WebServiceStandIn.requests("pageVisit").size() == visits);
            assertEquals(CommonEnum.PAGE_INFO.BARCODE_PAGE.getCode(),
                    WebServiceStandIn.requests("pageVisit").get(i).get("pageCode"));
            Jobs.started(screens[i], CaptureActivity.class);
        }
        // Waits for the one insert these screens cause, so that call ends inside the test.
        Jobs.await(() -> WebServiceStandIn.requests("insertNCodeAuthResult").size() == 1);
    }

    /** Job: the URL buttons of NCodeProofActivity and NCodeFakeActivity open their pages. */
    @Test
    public void urlButtonsOpenTheirPages() {
        Intent extras = new Intent().putExtra("ncodeAuth", new NCodeAuthResult());
        Activity proof = Robolectric.buildActivity(NCodeProofActivity.class, extras).setup().get();
        Activity fake = Robolectric.buildActivity(NCodeFakeActivity.class, extras).setup().get();
        for (String handler : new String[] {"urlOneOnClick", "urlTwoOnClick", "urlThreeOnClick"}) {
            assertOpens(proof, handler, "http://www.baidu.com");
        }
        assertOpens(fake, "urlTwoOnClick", "http://www.360.com");
        assertOpens(fake, "urlThreeOnClick", "http://www.360.com");
        // The proof and the fake screen each cause one insert.
        Jobs.await(() -> WebServiceStandIn.requests("insertNCodeAuthResult").size() == 2);
    }

    private static void assertOpens(Activity activity, String handler, String url) {
        // Exactly one view intent must follow, with exactly this URL.
        Jobs.click(activity, handler);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    /** The main menu's N-code button, after the menu's own version check. */
    private static CaptureActivity capture() {
        MainActivity main = Jobs.main();
        Jobs.click(main, "ncodeOnClick");
        return Jobs.next(main, CaptureActivity.class);
    }

    /**
     * inserts is the running total for the test and not the number for this scan alone.
     */
    private static <T extends Activity> T scan(String code, Class<T> next, int inserts) throws Exception {
        CaptureActivity capture = capture();
        feed(capture, code);
        Jobs.await(capture::isFinishing);
        T activity = Jobs.next(capture, next);
        Jobs.await(() -> WebServiceStandIn.requests("insertNCodeAuthResult").size() == inserts);
        return activity;
    }

    /** Feeds an NV21 preview frame of the camera's preview size holding the QR code (none for null). */
    private static void feed(CaptureActivity capture, String code) throws Exception {
        // The camera is read by reflection from the activity's camera field; the frame must match
        // its preview size.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // NV21 holds w*h luma bytes followed by interleaved chroma at half that size, so 640x480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // Luma 255 makes the frame white; chroma 128 keeps it free of colour.
        Arrays.fill(frame, 0, w * h, (byte) 255);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        if (code != null) {
            // The square code is drawn in the top-left corner at side min(w, h); dark modules get
            // luma 0 at y*w+x, the row-major index with stride w.
            int side = Math.min(w, h);
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (matrix.get(x, y)) {
                        frame[y * w + x] = 0;
                    }
                }
            }
        }
        // The frame goes to the preview callback the activity registered on the camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
