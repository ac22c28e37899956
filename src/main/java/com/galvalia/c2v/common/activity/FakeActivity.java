/*
 * Screen that shows a message passed in by the caller, plus three buttons that open web pages.
 * onCreate reads a SerializableMap stored under PARAM_KEY_MSG from the intent extras and shows its
 * "ngMsg" entry. Each button stores a page code in nextPageCode and calls doPostExcute.
 * doPostExcute matches the code to a branch and opens that branch's address in a browser with a
 * slide transition. All three branches currently open the same address.
 */
package com.galvalia.c2v.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
 * @PackageName: com.galvalia.c2v.common.activity
 */
public class FakeActivity extends BaseActivity {

    // ------------------------
    // Fields
    // ------------------------

    // メッセージ表示用テキスト
    private TextView fakeText;
    /**
     * Empty until a button sets it; doPostExcute does nothing while it is empty.
     */
    private String nextPageCode = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setLayoutId (R.layout.fake);
        super.onCreate (savedInstanceState);
        findViews ();
        setTitleBarText (getString (R.string.proof_title));

        // インテントのデータを取得
        Intent intentFromMain = getIntent ();
        Bundle b = intentFromMain.getExtras ();
        // Expects the caller to supply a SerializableMap under PARAM_KEY_MSG.
        SerializableMap serializableMap = (SerializableMap) b.get (COMMConstants.PARAM_KEY_MSG);

        Map<String, Object> objMap = serializableMap.getMap ();
        // Utilities.nvl turns the stored object into a string. When the map is null or the message
        // is empty, the text view keeps its layout default.
        if ( (null != objMap) && StringUtil.isNotEmpty (Utilities.nvl (objMap.get ("ngMsg")))) {
            // "#n#" marks line breaks, e.g. "A#n#B" is shown on two lines.
            fakeText.setText (Utilities.nvl (objMap.get ("ngMsg")).replaceAll ("#n#", "\n"));
        }

    }

    @Override
    protected void findViews() {
        // テキスト
        fakeText = findViewById (R.id.fakeText);
    }

    /**
     * bn_0607_view1_1_1
     * <p/>
     * Description 閲覧用ボタンクリック
     *
     * @param v view
     */
    public void urlOneOnClick(final View v) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode ();
        doPostExcute ();

    }

    /**
     * bn_0607_view1_1_2
     * <p/>
     * Description 閲覧用ボタンクリック
     *
     * @param v view
     */
    public void urlTwoOnClick(final View v) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode ();
        doPostExcute ();

    }

    /**
     * bn_0607_view1_1_3
     * <p/>
     * Description 閲覧用ボタンクリック
     *
     * @param v view
     */
    public void urlThreeOnClick(final View v) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode ();
        doPostExcute ();
    }

    /**
     * Description 選択されたURLをブラウザで開く。
     */
    @Override
    protected void doPostExcute() {

        // A code that matches none of the three PAGE_INFO codes opens nothing.
        if (StringUtil.isNotEmpty (nextPageCode)) {

            // 1-1－１
            if (StringUtil.isEqual (nextPageCode, CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode ())) {
                String url = "http://www.360.com";
                Uri uri = Uri.parse (url);
                // ACTION_VIEW on an http Uri lets the system choose the app that displays the
                // page.
                Intent intent = new Intent (Intent.ACTION_VIEW, uri);
                startActivity (intent);
                // Called right after startActivity so the slide-in-from-right animation applies to
                // this transition.
                overridePendingTransition (R.anim.in_from_right, R.anim.out_to_left);

            }

            // 1-1－２
            else if (StringUtil.isEqual (nextPageCode, CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode ())) {
                String url = "http://www.360.com";
                Uri uri = Uri.parse (url);
                Intent intent = new Intent (Intent.ACTION_VIEW, uri);
                startActivity (intent);
                overridePendingTransition (R.anim.in_from_right, R.anim.out_to_left);
            }
            // 1-1－３
            else if (StringUtil.isEqual (nextPageCode, CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode ())) {
                String url = "http://www.360.com";
                Uri uri = Uri.parse (url);
                Intent intent = new Intent (Intent.ACTION_VIEW, uri);
                startActivity (intent);
                overridePendingTransition (R.anim.in_from_right, R.anim.out_to_left);
            }

        }

    }

}
