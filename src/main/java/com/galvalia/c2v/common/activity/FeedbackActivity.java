package com.galvalia.c2v.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.constants.WSConstants;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * 问题反馈页面
 */
public class FeedbackActivity extends BaseActivity {

	/** 反馈发送请求 ： 0 */
	private final int THREAD_TYPE_FEEDBACK = 0;

	private EditText feedbackText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.feedback);
		super.onCreate(savedInstanceState);
		setTitleBarText(getString(R.string.feedback_title));
		feedbackText = findViewById(R.id.feedbackText);
	}

	/**
	 * 发送 点击事件方法. The text must be present and at most 500 characters; each check shows
	 * its own message when it fails.
	 */
	public void sendClick(View view) {
		if (mustCheck(feedbackText, R.string.feedback_must)
				&& maxlengthCheck(feedbackText, 500, R.string.feedback_maxlength)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("content", feedbackText.getText().toString());
			newThread(THREAD_TYPE_FEEDBACK, map, true);
		}
	}

	/**
	 * Returns the parsed reply, or null when it is not JSON.
	 */
	@Override
	public Map<String, Object> doThread(Map<String, Object> argData, int requestCode) {
		return JSONUtils.getMap(getWebServiceData(WSConstants.WEB_SERVICE_COMMON,
				WSConstants.WEB_SERVICE_MTHOD_FEEDBACK, argData));
	}

	/**
	 * On success the text is cleared. A failure shows the message of its errorKey when that
	 * key is mapped, else feedback_fail.
	 */
	@Override
	public void handlePost(int requestCode, Map<String, Object> resultMap) {
		if (resultMap != null && StringUtil.isEqual(CommonEnum.WEBSERVICE_RESULT.SUCCESS.getCode(),
				StringUtil.nvl(resultMap.get("result")))) {
			toastShow(getString(R.string.feedback_success));
			feedbackText.setText("");
		} else {
			int messageKey = resultMap == null ? -1
					: CommonEnum.MESSAGE_MAPPING.getEnumCode(StringUtil.nvl(resultMap.get("errorKey")));
			toastShow(getString(messageKey == -1 ? R.string.feedback_fail : messageKey));
		}
	}

}
