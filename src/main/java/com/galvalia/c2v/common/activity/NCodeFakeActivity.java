/*
 * Screen shown when a code check comes back negative. It reads an NCodeAuthResult from the
 * "ncodeAuth" extra and shows its NG message, turning "#n#" markers into line breaks. On first
 * creation only, it packs the result fields into a map and hands them to newThread with
 * THREAD_INSERT_HISTORY. doThread matches that code and posts the map to the insertNCodeAuthResult
 * web service operation. The link handlers set nextPageCode, and doPostExcute opens the matching
 * address.
 */
package com.galvalia.c2v.common.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.dto.NCodeAuthResult;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 编码并未授权
 */
public class NCodeFakeActivity extends BaseActivity {

    // 跳转画面代码
    private String nextPageCode = "";
    /**
     * Looked up in findViews, which onCreate calls before any text is set; onResume underlines
     * link1Text.
     */
    private TextView ncodeproofText,link1Text;
    /**
     * Request code passed to newThread and matched in doThread's switch.
     */
    private final int THREAD_INSERT_HISTORY = 0;

    protected void onCreate(Bundle savedInstanceState) {
        setLayoutId(R.layout.ncode_fake);
        super.onCreate(savedInstanceState);
        findViews();
        setTitleBarText(getString(R.string.proof_title));
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // When the extra carries no result object, authDto is null and neither the message nor the
        // history upload happens.
        NCodeAuthResult authDto =  (NCodeAuthResult) bundle.getSerializable("ncodeAuth");

        if (authDto != null){
            if (StringUtil.isNotEmpty(authDto.getNgMsg())) {
                // replaceAll takes a regex, but "#n#" has no special characters, so "A#n#B"
                // becomes "A", a line break, then "B".
                ncodeproofText.setText(authDto.getNgMsg().replaceAll("#n#", "\n"));
            }
            // savedInstanceState is null only on a fresh start, so recreating the screen, for
            // example on rotation, does not send the same history record again.
            if(savedInstanceState == null){
                Map<String,Object> map = new HashMap<String,Object>();
                // Here the customer code is a fixed literal, while NCodeProofActivity takes it
                // from the result object.
                map.put("customerCode","CID18012NACN");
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
        ncodeproofText = findViewById(R.id.ncodeproofText);
        link1Text = findViewById(R.id.tvLink1);

        }

    @Override
    protected void onResume() {
        super.onResume();
        // 画URL下划线
        link1Text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


    @Override
    public Map<String, Object> doThread(Map<String, Object> argData, int requestCode) {
        // Only THREAD_INSERT_HISTORY is handled; the web service reply is not kept, and argData is
        // returned unchanged for every request code.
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
        if (StringUtil.isNotEmpty(nextPageCode)) {
            // URL-ONE
            if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode())) {
                // Link one reads its address from the ncode_fake_link1_path string resource, so it
                // can differ per locale, while links two and three use fixed strings.
                String url = getResources().getString(R.string.ncode_fake_link1_path);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // TWO
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode())) {
                String url = "http://www.360.com";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // THREE
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode())) {
                String url = "http://www.360.com";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }
}
