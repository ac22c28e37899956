/*
 * Waits in the foreground for an NFC tag, checks the network and NFC state, then authenticates the
 * tag against a web service and routes to a result screen. onCreate builds the static adapter,
 * pending intent, filter and tech list. onResume hands them to foreground dispatch, and onPause
 * and finish turn it off again. A tag arrives through onNewIntent, or through the launch intent in
 * onCreate. resolveIntent stores the tag and starts request THREAD_TYPE_NFCSCAN; doThread runs
 * nfcScanRequest, which returns JSON under "data", and handlePost passes that to nfcScanHandler.
 * Location listening starts on each resume and stops on pause.
 */
package com.galvalia.c2v.common.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.util.Log;

import com.galvalia.c2v.authlib.TagAuth;
import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.authlib.dto.AuthResultDto;
import com.galvalia.c2v.authlib.dto.HttpInDto;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.constants.WSConstants;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.core.Global;
import com.galvalia.c2v.common.core.UpdateManager;
import com.galvalia.c2v.common.location.BaiduLocationAdapter;
import com.galvalia.c2v.common.util.LocationManager;
import com.galvalia.c2v.common.util.PhoneInfoUtil;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 *  NFC开始界面类
 *  此类主要用于启动NFC的开始界面。
 */
public class NfcStartActivity extends BaseActivity {

	/** NFC适配器 */
	private static NfcAdapter mAdapter;
	/** 未决意图 */
	private static PendingIntent mPendingIntent;
	/** 意图过滤器 */
	private static IntentFilter[] mFilters;
	/** 技术列表 */
	private static String[][] mTechLists;
	
	/** NFC扫描请求 ： 0 */
    private final int THREAD_TYPE_NFCSCAN = 0;
    
    /**
     * Set by resolveIntent just before the scan request starts and read by nfcScanRequest to build
     * TagAuth, so a newer tag overwrites the one before it.
     */
    Tag tagFromIntent;
    
    /**
     * Created anew in every onResume and stopped and cleared in onPause, so only one listener runs
     * while the screen is visible.
     */
    LocationManager manager;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setLayoutId(R.layout.nfc_start);
		super.onCreate(savedInstanceState);
		
		setTitleBarText(getString(R.string.nfc_start_title));
		
		// Initialise NfcAdapter
		mAdapter = NfcAdapter.getDefaultAdapter(this);

		// Create a generic PendingIntent that will be deliver to this activity. The NFC stack
		// will fill in the intent with the details of the discovered tag before delivering to
		// this activity.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// Setup an intent filter for all TECH based dispatches
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		// The checked MIME exception is rethrown unchecked, so onCreate fails outright instead of
		// running without a filter.
		try {
			tech.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		// The adapter, pending intent, filter and tech list are static, so every instance of this
		// activity shares them and the latest onCreate overwrites them.
		mFilters = new IntentFilter[] { tech, };

		// Setup a tech list for all supported tag technologies
		mTechLists = new String[][] { new String[] { NfcA.class.getName() },
				new String[] { NfcB.class.getName() },
				new String[] { NfcF.class.getName() },
				new String[] { NfcV.class.getName() },
				new String[] { MifareClassic.class.getName() },
				new String[] { IsoDep.class.getName() },
				new String[] { Ndef.class.getName() },
				new String[] { MifareUltralight.class.getName() },
				new String[] { NdefFormatable.class.getName() },

		};
		// Handles the case where the system started this activity directly from a tag, as opposed
		// to foreground dispatch, which goes through onNewIntent.
		String action = getIntent().getAction();
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

			Intent intent = this.getIntent();
			resolveIntent(intent);
			
		}
	}

	/**
	 * 处理意图
	 * @param intent
	 */
	private void resolveIntent(Intent intent) {
		// If the network is off or NFC is missing or disabled, the tag is dropped and no request
		// starts; check has already shown the reason.
		if (!check()) {
			return;
		}

		tagFromIntent = intent
				.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// The result comes back through doThread and then handlePost, with the same request code.
		newThread(THREAD_TYPE_NFCSCAN, null, true);
	}

	@Override
	public Map<String, Object> doThread(Map<String, Object> argData,
			int requestCode) {
		// A request code with no case returns this empty map.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		switch (requestCode) {
		case THREAD_TYPE_NFCSCAN: 
			resultMap = nfcScanRequest(argData);
			break;
		}
		
		return resultMap;
	}
	
	/**
	 * NFC扫描请求
	 * @param argData 参数
	 * @return 请求结果Map
	 */
	private Map<String, Object> nfcScanRequest(Map<String, Object> argData){
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		AuthResultDto authResult = new AuthResultDto();
		
		// The outcome of getVersionInfo picks the path: -1 gives no result, 1 with a forced update
		// reports only the version, and anything else authenticates the tag.
		int versionCheck = getVersionInfo();
		switch (versionCheck) {
		case -1:
			// A null map reaches nfcScanHandler as missing data.
			resultMap = null;
			break;
		case 1:
			// With no break outside this if, a 1 without a forced update falls through to default
			// and authenticates normally.
			if(StringUtil.isEqual(Global.forceUpdate, COMMConstants.FORCEUPDATE)){
				// The versionInfo field alone sends the handler to the update dialog, which it
				// checks before the result code.
				authResult.setResult(CommonEnum.WEBSERVICE_RESULT.SUCCESS.getCode());
				authResult.setVersionInfo(Global.forceUpdate);
				resultMap.put("data", JSONUtils.bean2json(authResult));
				break;
			}
		default:
			HttpInDto http = new HttpInDto();
			// Target of the authentication web service: HTTPS, with the port and namespace taken
			// from WSConstants and the root path C2V_WS.
			http.setWebServiceType("https");
			http.setHost("auth.service.example");
			http.setHttpPort(WSConstants.GPSAC_WEB_SERVICE_HTTP_PORT);
			http.setRoot("C2V_WS");
			http.setNameSpace(WSConstants.GPSAC_WEB_SERVICE_NAMESPACE);
			// 第一个参数Context，第二个参数NFC标签，第三个参数HTTP的信息
			TagAuth tagAuth = new TagAuth(this, tagFromIntent, http);
			tagAuth.setCustomerCode(WSConstants.CUSTOMER_CODE);
			// The auth result is serialized the same way as the forced-update DTO, so
			// nfcScanHandler parses one JSON shape for both paths.
			resultMap.put("data", JSONUtils.bean2json(tagAuth.auth()));
			break;
		}
		
		return resultMap;
	}

	@Override
	public void handlePost(int requestCode, Map<String, Object> resultMap) {
		switch (requestCode) {
		case THREAD_TYPE_NFCSCAN:
			nfcScanHandler(resultMap);
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	private void nfcScanHandler(Map<String, Object> resultArgMap){
		// The JSON in "data" decides the route. Unparseable or missing data (a null map) shows
		// AUTH_EXCEPTION, and a non-empty versionInfo takes priority over any auth result.
		String data = StringUtil.nvl(resultArgMap == null ? null : resultArgMap.get("data"));
		Map<String, Object> resultMap = JSONUtils.getMap(data);
		if (resultMap != null) {
			String versionJson = StringUtil.nvl(resultMap.get("versionInfo"));
			if(!StringUtil.isEmpty(versionJson)){
				// The update dialog is built with the IMEI stored in preferences under "imeiCode".
				UpdateManager mUpdateManager = new UpdateManager(this, PreferencesUtils.getString(this, "imeiCode"));
				mUpdateManager.showforceNoticeDialog();
			}else{
				String result = StringUtil.nvl(resultMap.get("result"));
				String errorKey = StringUtil.nvl(resultMap.get("errorKey"));
				String authResult = StringUtil.nvl(resultMap.get("authResult"));

				if (StringUtil.isEqual(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode(), result)) {

					// With a successful call, an authResult that is neither SUCCESS nor FAKE
					// causes no navigation.
					if (StringUtil.isEqual(AuthEnum.AUTH_RESULT.SUCCESS.getCode(), authResult)) {
						// The whole parsed map goes under PARAM_KEY_MSG, and ProofActivity reads
						// its proofMsg, historyMsg and maxtimesMsg entries.
						dropToNextController(COMMConstants.TARGETACTIVITY_PROOF, COMMConstants.PARAM_KEY_MSG, resultMap, false);
					} else if (StringUtil.isEqual(AuthEnum.AUTH_RESULT.FAKE.getCode(), authResult)) {
						dropToNextController(COMMConstants.TARGETACTIVITY_FAKE, COMMConstants.PARAM_KEY_MSG, resultMap, false);
					}

				} else {
					// Any web service result other than SUCCESS goes to this screen, whatever
					// authResult holds.
					dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODEREMIND);
				}
			}
		} else {
			toastShow(getString(R.string.AUTH_EXCEPTION));
		}
	}
	
	/**
	 * 检查网络连接及NFC开启状态
	 * @return 网络连接及NFC开启状态<br>
	 * 			true : NFC支持 , false : 无效
	 */
	private boolean check(){
		// Stays false unless the network is up, the phone-info result is non-null and the NFC
		// check is neither NFC_NOTEXIT nor NFC_NOT_OPENED.
		boolean isLegal = false;
		
		if(!checkNet()){// 判断网络连接
			// 显示判断结果（网络未连接）
			toastShow(getString(R.string.COMM_NET_NOT_OPEN));
		} else {// 网络连接有效
			// 构造请求参数
			HashMap<String, Object> map = new HashMap<String, Object>();
			// PhoneInfoUtil takes the application context under the JUDGENFC key and answers under
			// RJUDGENFC.
			map.put(COMMConstants.PARAM_KEY_JUDGENFC,getApplicationContext());
			PhoneInfoUtil info = new PhoneInfoUtil(map);
			HashMap<String, Object> phoneResult = info.getResulMap();
			// A null phone-info result returns false with no toast.
			if(null != phoneResult){
				String judgeNFCResult = (String)phoneResult.get(COMMConstants.PARAM_KEY_RJUDGENFC);
				if(COMMConstants.NFC_NOTEXIT.equals(judgeNFCResult)){
					// 显示判断结果（手机不支持NFC功能）
					toastShow(getString(R.string.NOT_SUPPORT_NFC));
				} else if(COMMConstants.NFC_NOT_OPENED.equals(judgeNFCResult)){
					// 显示判断结果（NFC未开启）
					toastShow(getString(R.string.OPEN_NFC_FIRST));
				} else{
					isLegal = true;
				}
			}
		}
		return isLegal;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only for its warning toasts; the return value does not stop foreground dispatch
		// from being enabled.
		check();
		try {
			// Foreground dispatch routes matching tags to this instance while it is resumed, using
			// the pending intent from onCreate.
			if (mAdapter != null)
				mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
						mTechLists);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//初始化定位引擎
        try {
        	// Any failure while starting location is printed and does not block resuming.
        	BaiduLocationAdapter baiduAdapter = new BaiduLocationAdapter(getApplicationContext());
        	manager = new LocationManager(getApplicationContext());
        	manager.setAdapter(baiduAdapter);
        	manager.startListener(getApplicationContext());
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);
		resolveIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Dispatch is turned off on pause, so tags are not routed here while another screen is
			// in front.
			if (mAdapter != null)
				mAdapter.disableForegroundDispatch(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//停止定位
        try {
        	// Clearing the field lets the next onResume build a fresh manager and avoids stopping
        	// the same one twice.
        	if (manager != null) {
        		manager.stopListener();
        		manager = null;
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	@Override
	public void finish() {
		try {
			// Dispatch is also turned off here, before finishing; any exception is printed so that
			// finish still runs.
			if (mAdapter != null)
				mAdapter.disableForegroundDispatch(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

}
