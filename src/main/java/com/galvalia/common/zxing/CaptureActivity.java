/*
 * Scans barcodes and QR codes from the live camera preview and authenticates the first decoded
 * text with the web service. onResume opens the camera and starts location listening, and onPause
 * releases both. The surface callbacks attach the preview display once both camera and surface
 * exist, whichever comes first. Each preview frame goes to onPreviewFrame; the first decoded text
 * clears scanning and starts the request. doThread builds an NCodeAuthResult from a successful
 * reply, and handlePost either moves on or re-enables scanning, so later frames cannot start a
 * second request while one is pending.
 */
package com.galvalia.common.zxing;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.LocationUtil;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.constants.WSConstants;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.dto.NCodeAuthResult;
import com.galvalia.c2v.common.location.BaiduLocationAdapter;
import com.galvalia.c2v.common.util.LocationManager;
import com.galvalia.c2v.common.util.StringUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 二维码/条形码扫描画面
 * The camera preview is decoded frame by frame; the first code found is sent to the web service,
 * and the result opens NCodeProofActivity (genuine) or NCodeFakeActivity.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    /** 编码认证请求 ： 0 */
    private final int THREAD_TYPE_NCODEAUTH = 0;

    /**
     * Null whenever the screen is not resumed or opening failed; onPause and surfaceCreated test
     * it before use.
     */
    private Camera camera;
    /**
     * Read once per open and used to size every frame's luminance source.
     */
    private Camera.Size previewSize;
    private SurfaceHolder holder;
    /**
     * Tracks the surface between surfaceCreated and surfaceDestroyed, so onResume attaches the
     * display only when one exists.
     */
    private boolean hasSurface;
    /** Cleared by the first decoded text, set again when its call fails. */
    private boolean scanning = true;
    /**
     * Reused for every frame and reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /** Listens while this screen is in front, as NfcStartActivity does, for the upload's position. */
    private LocationManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No setContentView is called here, so the layout given to setLayoutId must be in place
        // once super.onCreate returns, or the preview_view lookup below fails.
        setLayoutId(R.layout.capture);
        super.onCreate(savedInstanceState);
        setTitleBarText(getString(R.string.capture_title));
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        holder.addCallback(this);
    }

    /**
     * The camera is held only while this screen is in front. The preview may start before the
     * surface exists; surfaceCreated then sets the display once, as Camera allows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter, and so a new location client, is made on each resume; onPause stops it.
        manager = new LocationManager(getApplicationContext());
        manager.setAdapter(new BaiduLocationAdapter(getApplicationContext()));
        manager.startListener(getApplicationContext());
        try {
            // If open throws, camera keeps the null that onPause left. If a later step throws,
            // camera stays open and the next onPause releases it. Either way only the EXCEPTION
            // toast shows.
            camera = Camera.open();
            previewSize = camera.getParameters().getPreviewSize();
            if (hasSurface) {
                camera.setPreviewDisplay(holder);
            }
            // The callback is set before startPreview so the first frames already reach
            // onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            toastShow(getString(R.string.EXCEPTION));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // manager is assigned at the start of every onResume, before the camera steps that can
        // fail, so it is set here.
        manager.stopListener();
        if (camera != null) {
            // The callback is removed before stopPreview and release so no frame arrives for a
            // released camera. Nulling the field keeps surfaceCreated and a repeated onPause from
            // touching it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Set even without a camera, so the next onResume attaches this surface.
        hasSurface = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag is cleared; onResume will not attach a display until surfaceCreated runs
        // again.
        hasSurface = false;
    }

    /**
     * Each NV21 frame is decoded from its luminance plane. Frames without a code are skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive after the first decode are dropped until handlePost re-enables
        // scanning.
        if (!scanning) {
            return;
        }
        Result result;
        try {
            // The luminance plane is the first width × height bytes of the frame, so the source
            // covers the whole frame unmirrored; with a 640 × 480 preview that is the first 307200
            // bytes.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                            0, 0, previewSize.width, previewSize.height, false))));
        } catch (ReaderException e) {
            // ReaderException covers frames with no code and codes that fail to read or check; the
            // frame is dropped and scanning stays on.
            return;
        } finally {
            // Runs after both outcomes, so state from decodeWithState does not carry into the next
            // frame.
            reader.reset();
        }
        // Cleared before the request starts, so frames already queued are ignored.
        scanning = false;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("qrCode", result.getText());
        // doThread reads the text back under the same "qrCode" key.
        newThread(THREAD_TYPE_NCODEAUTH, map, true);
    }

    /**
     * On success the result map also holds the NCodeAuthResult under "ncodeAuth", filled from the
     * reply and from this request.
     */
    @Override
    public Map<String, Object> doThread(Map<String, Object> argData, int requestCode) {
        // Taken before the web request and passed to LocationUtil for the position lookup.
        long startTime = System.currentTimeMillis();
        String qrCode = StringUtil.nvl(argData.get("qrCode"));
        // getMap gives null for a reply that is not a JSON object; that null skips the block below
        // and reaches handlePost as a failure.
        Map<String, Object> resultMap = JSONUtils.getMap(getWebServiceData(
                WSConstants.WEB_SERVICE_AUTH, WSConstants.WEB_SERVICE_NCODESERVICE, argData));
        // nvl turns a missing result into "", so the comparison never meets null.
        if (resultMap != null && StringUtil.isEqual(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode(),
                StringUtil.nvl(resultMap.get("result")))) {
            Map<String, Object> location = new LocationUtil(this).getLocationInfo(startTime);
            NCodeAuthResult authDto = new NCodeAuthResult();
            authDto.setQrCode(qrCode);
            authDto.setImeiCode(PreferencesUtils.getString(this, "imeiCode"));
            authDto.setLongitude(JSONUtils.getJsonValue(location, "longitude"));
            authDto.setLatitude(JSONUtils.getJsonValue(location, "latitude"));
            authDto.setDeviceType(AuthEnum.DEVICE_TYPE.ANDROID.getCode());
            // "2": a code scan, as BaseActivity sends
            authDto.setAuthType("2");
            authDto.setAuthTime(JSONUtils.getJsonValue(resultMap, "authTime"));
            authDto.setAuthResult(JSONUtils.getJsonValue(resultMap, "authResult"));
            authDto.setCustomerCode(JSONUtils.getJsonValue(resultMap, "customerCode"));
            authDto.setGenuineCode(JSONUtils.getJsonValue(resultMap, "genuineCode"));
            authDto.setItemCode(JSONUtils.getJsonValue(resultMap, "itemCode"));
            authDto.setSnNo(JSONUtils.getJsonValue(resultMap, "snNo"));
            authDto.setNgMailFlag(JSONUtils.getJsonValue(resultMap, "ngMailFlag"));
            authDto.setOverMaxTimesMailFlag(JSONUtils.getJsonValue(resultMap, "overMaxTimesMailFlag"));
            authDto.setMultiPhoneMailFlag(JSONUtils.getJsonValue(resultMap, "multiPhoneMailFlag"));
            authDto.setProofMsg(JSONUtils.getJsonValue(resultMap, "proofMsg"));
            authDto.setHistoryMsg(JSONUtils.getJsonValue(resultMap, "historyMsg"));
            authDto.setMaxtimesMsg(JSONUtils.getJsonValue(resultMap, "maxtimesMsg"));
            authDto.setNgMsg(JSONUtils.getJsonValue(resultMap, "ngMsg"));
            // handlePost tests this key, not "result", to decide between moving on and scanning
            // again.
            resultMap.put("ncodeAuth", authDto);
        }
        return resultMap;
    }

    /**
     * A genuine code opens the proof screen, any other result the fake screen; this screen
     * closes. A failed call shows its message and scanning goes on.
     */
    @Override
    public void handlePost(int requestCode, Map<String, Object> resultMap) {
        // Any map without an NCodeAuthResult, including a failed reply, goes to the error branch.
        NCodeAuthResult authDto = resultMap == null ? null : (NCodeAuthResult) resultMap.get("ncodeAuth");
        if (authDto != null) {
            // Only an authResult equal to AUTH_RESULT.SUCCESS opens the proof screen; any other
            // value, null included, opens the fake screen.
            if (StringUtil.isEqual(AuthEnum.AUTH_RESULT.SUCCESS.getCode(), authDto.getAuthResult())) {
                dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODEPROOF, "ncodeAuth", authDto, false);
            } else {
                dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODEFAKE, "ncodeAuth", authDto, false);
            }
        } else {
            // -1 means no mapped message: a null map, or getEnumCode answering -1 for the
            // errorKey, shows the generic EXCEPTION text.
            int messageKey = resultMap == null ? -1
                    : CommonEnum.MESSAGE_MAPPING.getEnumCode(StringUtil.nvl(resultMap.get("errorKey")));
            toastShow(getString(messageKey == -1 ? R.string.EXCEPTION : messageKey));
            // Re-enabled only here, so after a failure the next frame with a code is sent again,
            // which may be the same code still in view.
            scanning = true;
        }
    }
}
