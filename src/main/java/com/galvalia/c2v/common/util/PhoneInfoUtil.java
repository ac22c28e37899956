package com.galvalia.c2v.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.telephony.TelephonyManager;

import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;

import java.util.HashMap;
import java.util.UUID;

/**
 * 手机信息取得类
 * Each key of the parameter map asks for one piece of information; its value is the Context to
 * ask with. getResulMap answers under the matching result key:
 * PARAM_KEY_NETCONNECT -> PARAM_KEY_RNETCONNECT, PARAM_KEY_IMEI -> PARAM_KEY_RIMEI,
 * PARAM_KEY_JUDGENFC -> PARAM_KEY_RJUDGENFC.
 */
public class PhoneInfoUtil {

    /** Preference key of the UUID used where the device has no id. */
    private static final String PREF_KEY_UUID = "uuid";

    private HashMap<String, Object> paramMap;

    public PhoneInfoUtil(HashMap<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    /**
     * Returns null when the parameter map is null.
     */
    public HashMap<String, Object> getResulMap() {
        if (paramMap == null) {
            return null;
        }
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        if (paramMap.containsKey(COMMConstants.PARAM_KEY_NETCONNECT)) {
            resultMap.put(COMMConstants.PARAM_KEY_RNETCONNECT,
                    getNetConnect((Context) paramMap.get(COMMConstants.PARAM_KEY_NETCONNECT)));
        }
        if (paramMap.containsKey(COMMConstants.PARAM_KEY_IMEI)) {
            resultMap.put(COMMConstants.PARAM_KEY_RIMEI,
                    getImei((Context) paramMap.get(COMMConstants.PARAM_KEY_IMEI)));
        }
        if (paramMap.containsKey(COMMConstants.PARAM_KEY_JUDGENFC)) {
            resultMap.put(COMMConstants.PARAM_KEY_RJUDGENFC,
                    judgeNfc((Context) paramMap.get(COMMConstants.PARAM_KEY_JUDGENFC)));
        }
        return resultMap;
    }

    /**
     * 网络连接状态: NET_WIFI, NET_MOBEL (any other connected network) or NET_NOT_OPEN.
     */
    private String getNetConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return COMMConstants.NET_NOT_OPEN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return COMMConstants.NET_WIFI;
        }
        return COMMConstants.NET_MOBEL;
    }

    /**
     * IMEI or UUID. Where the device gives no id (none, or the permission is refused, as from
     * Android 10 on), a random UUID is made once and kept in preferences.
     */
    private String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        if (StringUtil.isEmpty(imei)) {
            imei = PreferencesUtils.getString(context, PREF_KEY_UUID);
            if (StringUtil.isEmpty(imei)) {
                imei = UUID.randomUUID().toString();
                PreferencesUtils.putString(context, PREF_KEY_UUID, imei);
            }
        }
        return imei;
    }

    /**
     * NFC状态: NFC_NOTEXIT (no NFC hardware), NFC_OPENED or NFC_NOT_OPENED.
     */
    private String judgeNfc(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null) {
            return COMMConstants.NFC_NOTEXIT;
        }
        if (adapter.isEnabled()) {
            return COMMConstants.NFC_OPENED;
        }
        return COMMConstants.NFC_NOT_OPENED;
    }
}
