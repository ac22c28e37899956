/*
 * Shows the anti-counterfeit proof screen after a successful authentication. It reads the map
 * passed by NfcStartActivity under PARAM_KEY_MSG and fills the proof, last-history and max-times
 * texts. The buttons open the barcode scanner or a web page. Each URL button sets nextPageCode and
 * then calls doPostExcute, which opens the page for that code.
 */
package com.galvalia.c2v.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvalia.c2v.authlib.util.Utilities;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.dto.SerializableMap;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.Map;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 *  防伪证明页面类
 */
public class ProofActivity extends BaseActivity {

	/** 防伪证明信息 */
	private TextView proofText;
	
	/** 最近认证信息 */
	private TextView lastHistoryTimeTxt;
	/**
	 * Container for the last-history text; it is looked up in findViews but never changed here.
	 */
	private LinearLayout lastHistoryArea;
	
	/** 认证上限提示信息 */
	private LinearLayout maxAuthArea;
	/**
	 * Holds maxtimesMsg when the intent carries it.
	 */
	private TextView maxAuthTxt;
	
	/** 认证次数提示信息 */
	private TextView authTimes;
	
	/** 下压点事件使用 */
	private String nextPageCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.proof);
		
		super.onCreate(savedInstanceState);
		
		findViews();
		
		setTitleBarText(getString(R.string.proof_title));
		
		Intent intentFromMain = this.getIntent();
		Bundle b = intentFromMain.getExtras();
		// Precondition: the extras must carry a SerializableMap under PARAM_KEY_MSG.
		SerializableMap serializableMap = (SerializableMap)b.get(COMMConstants.PARAM_KEY_MSG);
        Map<String, Object> map =serializableMap.getMap();
        
        if(map != null){
        	// An empty or absent message leaves the text set by the layout in place.
        	if(StringUtil.isNotEmpty(Utilities.nvl(map.get("proofMsg")))){
        		// "#n#" in the server text marks a line break, so "A#n#B" shows as two lines.
        		proofText.setText(Utilities.nvl(map.get("proofMsg")).replaceAll("#n#", "\n"));
        	}
        	
        	if(StringUtil.isNotEmpty(Utilities.nvl(map.get("historyMsg")))){
        		lastHistoryTimeTxt.setText(Utilities.nvl(map.get("historyMsg")).replaceAll("#n#", "\n"));
        	}
        	
        	if(StringUtil.isNotEmpty(Utilities.nvl(map.get("maxtimesMsg")))){
        		maxAuthTxt.setText(Utilities.nvl(map.get("maxtimesMsg")).replaceAll("#n#", "\n"));
        	}
        }
	}

	@Override
	protected void findViews() {
		proofText = findViewById(R.id.proofText);
		lastHistoryTimeTxt = findViewById(R.id.lastHistoryTimeTxt);
		lastHistoryArea = findViewById(R.id.lastHistoryArea);
		maxAuthArea = findViewById(R.id.maxAuthArea);
		maxAuthTxt = findViewById(R.id.maxAuthTxt);
	}
	
	/**
	 * 扫描二维码
	 * @param view
	 */
	public void scanOnClick(View view){
		recordPageVisit(CommonEnum.PAGE_INFO.BARCODE_PAGE.getCode());
		// Opens the code screen with barcodeFlg set to "1".
		dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODE,"barcodeFlg","1");
	}
	
	/**
	 *  网页URL
	 * @param view
	 */
	public void urlOneOnClick(View view){
		nextPageCode = CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode();
		// Calls the BaseActivity hook directly, after nextPageCode is set.
		doPostExcute();
	}
	
	/**
	 * 网页URL
	 * @param view
	 */
	public void urlTwoOnClick(View view){
		nextPageCode = CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode();
		doPostExcute();
	}
	
	/**
	 *  网页URL
	 * @param view
	 */
	public void urlThreeOnClick(View view){
		nextPageCode = CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode();
		doPostExcute();
	}
	
	@Override
	protected void doPostExcute() {
		// Before any URL button is pressed nextPageCode is "", so nothing opens.
		if (!StringUtil.isNotEmpty(nextPageCode)){
			return;
		}
		if(StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode())){
			String url = "http://www.163.com";
			// The page opens in whatever app handles ACTION_VIEW for the link, and then the slide
			// transition plays.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if(StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode())){
			String url = "http://www.163.com";
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if(StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode())){
			String url = "http://www.163.com";
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

}
