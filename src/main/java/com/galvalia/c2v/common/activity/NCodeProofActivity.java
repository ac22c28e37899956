/*
 * Screen shown for a positive code check. It reads an NCodeAuthResult from the "ncodeAuth" extra
 * and fills the proof, last-history and max-times texts, each only when the matching message is
 * non-empty. On first creation it sends the result fields, including the customer code taken from
 * the object, to the insertNCodeAuthResult web service through newThread and doThread. The scan
 * handler records a page visit and moves to the code screen with barcodeFlg set to "1". The link
 * handlers share nextPageCode with doPostExcute to open fixed addresses.
 */
package com.galvalia.c2v.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.dto.NCodeAuthResult;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 真假查询结果判断画面
 */
public class NCodeProofActivity extends BaseActivity {
    // 跳转画面代码
    private String nextPageCode = "";
    private TextView proofText,lastHistoryTimeTxt,authTimes,maxAuthTxt;
    private LinearLayout lastHistoryArea, maxAuthArea;
    /**
     * Request code for the history upload, shared by the newThread call in onCreate and the case
     * in doThread.
     */
    private final int THREAD_INSERT_HISTORY = 0;

    protected void onCreate(Bundle savedInstanceState) {
        setLayoutId(R.layout.ncode_proof);
        super.onCreate(savedInstanceState);
        findViews();
        setTitleBarText(getString(R.string.proof_title));
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing result object leaves authDto null, so no text is set and nothing is uploaded.
        NCodeAuthResult authDto =  (NCodeAuthResult) bundle.getSerializable("ncodeAuth");

        if (authDto != null){

            // An empty or absent message keeps the view's layout text; otherwise each "#n#"
            // becomes a line break.
            if (StringUtil.isNotEmpty(authDto.getProofMsg())) {
                proofText.setText(authDto.getProofMsg().replaceAll("#n#", "\n"));
            }
            // 前回认证历史
            if (StringUtil.isNotEmpty(authDto.getHistoryMsg())) {
                lastHistoryTimeTxt.setText(authDto.getHistoryMsg().replaceAll("#n#", "\n"));
            }
            // 达认证限度
            if (StringUtil.isNotEmpty(authDto.getMaxtimesMsg())) {
                maxAuthTxt.setText(authDto.getMaxtimesMsg().replaceAll("#n#", "\n"));
            }

            // The upload runs only on a fresh creation, not when the activity is rebuilt from
            // saved state.
            if(savedInstanceState == null){
                Map<String,Object> map = new HashMap<String,Object>();
                // Unlike the fake screen, the customer code comes from the result object, so it is
                // whatever the check returned.
                map.put("customerCode",authDto.getCustomerCode());
                map.put("imeiCode",authDto.getImeiCode());
                map.put("qrCode",authDto.getQrCode());
                map.put("genuineCode",authDto.getGenuineCode());
                map.put("authResult",authDto.getAuthResult());
                map.put("authTime",authDto.getAuthTime());
                map.put("deviceType",authDto.getDeviceType());
                map.put("ngMailFlag",authDto.getNgMailFlag());
                map.put("overMaxTimesMailFlag",authDto.getOverMaxTimesMailFlag());
                map.put("multiPhoneMailFlag",authDto.getMultiPhoneMailFlag());
                map.put("longitude",authDto.getLongitude());
                map.put("latitude",authDto.getLatitude());
                map.put("itemCode",authDto.getItemCode());
                map.put("snNo",authDto.getSnNo());
                map.put("authType",authDto.getAuthType());
                newThread(THREAD_INSERT_HISTORY,map,true);
            }
        }
   }

    @Override
    protected void findViews() {
        lastHistoryTimeTxt = findViewById(R.id.lastHistoryTimeTxt);
        lastHistoryArea = findViewById(R.id.lastHistoryArea);
        maxAuthArea = findViewById(R.id.maxAuthArea);
        proofText = findViewById(R.id.proofText);
        maxAuthTxt = findViewById(R.id.maxAuthTxt);
        }


			/*
			 * 条形码点击事件方法
			 */
    public void scanOnClick(View view) {
    // 画面张移记录
        recordPageVisit(CommonEnum.PAGE_INFO.BARCODE_PAGE.getCode());
        // 交给二维码画面处理
        dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODE,"barcodeFlg","1");
    }


    @Override
    public Map<String, Object> doThread(Map<String, Object> argData, int requestCode) {
        // The web service is called for THREAD_INSERT_HISTORY only; the reply is discarded and
        // argData is returned as given.
        switch (requestCode) {
            // 插入编码认证履历
            case THREAD_INSERT_HISTORY:
                super.getWebServiceData("webService/TagAuthWebService", "insertNCodeAuthResult",
                        argData);
                break;
        }
        return argData;
    }


    /**
     * URL1 点击事件方法
     */
    public void urlOneOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode();
        doPostExcute();
    }

    /**
     * URL2 点击事件方法
     */
    public void urlTwoOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode();
        doPostExcute();
    }

    /**
     * URL3 点击事件方法
     */
    public void urlThreeOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode();
        doPostExcute();
    }


    @Override
    protected void doPostExcute() {
        // All three link codes open the same fixed address; an empty nextPageCode does nothing.
        if (StringUtil.isNotEmpty(nextPageCode)) {
            // URL-ONE
            if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode())) {
                String url = "http://www.baidu.com";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // TWO
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode())) {
                String url = "http://www.baidu.com";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // THREE
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode())) {
                String url = "http://www.baidu.com";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }

    }
}
