/*
 * Base activity that the app's screens extend. It fixes the order of the creation hooks, wires the
 * optional title bar, setting and back buttons, and moves between screens with slide animations.
 * It also runs background work: newThread calls doThread on a worker thread, and the result comes
 * back to handlePost on the main thread through threadHandler. The version check follows the same
 * path from getVersionInfo to handler, and every server call goes through getWebServiceData.
 * mProgressDialog doubles as a busy flag that both background paths check. For permissions, a
 * subclass fills permissions, then calls checkPemission, then startRequestPermission, and gets
 * doNextAction when the request succeeds.
 */
package com.galvalia.c2v.common.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvalia.c2v.authlib.dto.HttpInDto;
import com.galvalia.c2v.authlib.util.DataSyncUtil;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.MD5;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.constants.WSConstants;
import com.galvalia.c2v.common.dto.SerializableMap;
import com.galvalia.c2v.common.util.ApplicationEx;
import com.galvalia.c2v.common.util.Check;
import com.galvalia.c2v.common.util.PhoneInfoUtil;
import com.galvalia.c2v.common.util.StringUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.canonits.c2v.CID18012NACN.R;

/**
 * A subclass supplies its layout by calling setLayoutId before super.onCreate reaches
 * onCreateContent, for example in onBeforeCreate. It can also override getLayoutId or
 * onCreateContent.
 */
public class BaseActivity extends Activity {
	/**
	 * Holds the savedInstanceState given to onCreate, so that updateLang can pass the same bundle
	 * again.
	 */
	public Bundle bundle;
	private TextView titleBarText;
	private ProgressDialog mProgressDialog;
	/**
	 * Read through getLayoutId by onCreateContent and directly by updateLang. It stays 0 unless a
	 * subclass sets it.
	 */
	int layoutId = 0;
	/**
	 * Result codes that getWebServiceData forwards to commonhandler instead of replacing them with
	 * the generic exception result. The one registered code matches the only case commonhandler
	 * handles.
	 */
	private static List<String> exceptionList = new ArrayList<String>();

	static {
			
		exceptionList.add("-1004");
		
	}
	
	/**
	 * Filled by the subclass. checkPemission copies the entries not yet granted into
	 * needPermissions, and startRequestPermission requests only those.
	 */
	protected List<String> permissions = new ArrayList<String>();
	protected List<String> needPermissions = new ArrayList<String>();
	/**
	 * Set by verifyPermissions when a denied permission no longer shows a rationale.
	 * onRequestPermissionsResult reads it to decide whether to open the app settings page.
	 */
	private boolean isAlwaysDenied;
	/**
	 * Request code sent by startRequestPermission. onRequestPermissionsResult acts only on results
	 * carrying this value.
	 */
	public int REQUEST_CODE = 1234;
	/**
	 * Set by the subclass. It gates both doNextAction after a grant and the jump to the settings
	 * page after a permanent denial.
	 */
	public boolean isShowSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, and onCreateContent sets the
		// content a few steps later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before super.onCreate, so a subclass can prepare state such as layoutId before the
		// content is inflated.
		onBeforeCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		this.bundle = savedInstanceState;
		ApplicationEx.getInstance().addActivity(this);
		onCreateContent(savedInstanceState);
		onAfterCreate(savedInstanceState);
		// Views are looked up only after onCreateContent has inflated the layout. setTitleBarText
		// depends on this reference.
		titleBarText = findViewById(R.id.titleBarText);
		// Both buttons are optional; each is wired only when the current layout contains it.
		if (findViewById(R.id.settingBtn) != null){
			findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the screen named by COMMConstants.TARGETACTIVITY_SETTING and keeps
					// this screen in the back stack.
					dropToNextController(COMMConstants.TARGETACTIVITY_SETTING);					
				}
			});
		}
		if (findViewById(R.id.btnBack) != null){
			findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// Goes through onBackPressed so the back button gets the same reverse slide
					// animation as the system back key.
					onBackPressed();
				}
			});
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void setTitleBarText(String textValue) {
		titleBarText.setText(textValue);
	}

	protected void onBeforeCreate(Bundle savedInstanceState) {

	}

	protected void onAfterCreate(Bundle savedInstanceState) {

	}

	
	protected void findViews() {

	}

	/**
	 * 当前Activitry共同的事件
	 */
	protected void setListensers() {

	}

	/**
	 * Calls super.onCreate again with the stored bundle and inflates layoutId again, so text
	 * resolves under the current resources configuration. Only the title bar reference is looked
	 * up again; the button listeners attached in onCreate are not reattached here.
	 */
	protected void updateLang() {
		super.onCreate(bundle);
		setContentView(layoutId);
		titleBarText = findViewById(R.id.titleBarText);
	}

	/**
	 * Default content setup. Override it to build the content some other way than a single layout
	 * id.
	 */
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(getLayoutId());
	}

	/**
	 * Every dropToNextController overload loads targetActivity by its fully qualified class name,
	 * creates an instance only to read its Class for the intent, and starts it with the
	 * right-to-left slide. With historyEnable false the current screen finishes. The requestCode
	 * forms use startActivityForResult and never finish the current screen.
	 */
	public void dropToNextController(String targetActivity) {
		dropToNextController(targetActivity, true);
	}

	public void dropToNextController(String targetActivity, String paramKey,
			String paramValue) {
		dropToNextController(targetActivity, paramKey, paramValue, true);
	}

	/**
	 * Passes one String extra under paramKey, which the target reads back from its intent extras.
	 */
	public void dropToNextController(String targetActivity, String paramKey,
			String paramValue, boolean historyEnable) {
		Intent intent = new Intent();
		intent.putExtra(paramKey, paramValue);
		BaseActivity command = null;
		try {
			// The instance is used only for getClass(). targetActivity must name a BaseActivity
			// subclass with a public no-argument constructor, or the cast or the construction
			// throws.
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());
		startActivity(intent);
		// Enter from the right and leave to the left. onBackPressed plays the mirror pair.
		this.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		// finish() comes after startActivity, so the new screen opens and this one drops out of
		// the back stack.
		if (!historyEnable) {
			finish();
		}
	}

	public void dropToNextController(String targetActivity, String paramKey,
			BaseDto paramValue) {
		dropToNextController(targetActivity, paramKey, paramValue, true);
	}

	public void dropToNextController(String targetActivity, String paramKey,
			BaseDto paramValue, boolean historyEnable) {
		Intent intent = new Intent();
		Bundle bundle1 = new Bundle();
		// putSerializable accepts the BaseDto, so BaseDto must be Serializable. The target reads
		// it back under paramKey.
		bundle1.putSerializable(paramKey, paramValue);
		BaseActivity command = null;
		intent.putExtras(bundle1);
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		if (!historyEnable) {
			finish();
		}
	}

	public void dropToNextController(String targetActivity, String paramKey,
			Map<String, Object> map, boolean historyEnable) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Wraps the map in a SerializableMap so it fits in a Bundle. The receiver unwraps it under
		// paramKey.
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(map);
		bundle.putSerializable(paramKey, myMap);
		intent.putExtras(bundle);
		BaseActivity command = null;
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		if (!historyEnable) {
			finish();
		}
	}

	public void dropToNextController(String targetActivity, boolean historyEnable) {
		Intent intent = new Intent();
		BaseActivity command = null;
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		if (!historyEnable) {
			finish();
		}
	}


	/**
	 * The result comes back to this activity's onActivityResult with requestCode. History is
	 * always kept.
	 */
	public void dropToNextController(String targetActivity, int requestCode) {
		Intent intent = new Intent();

		BaseActivity command = null;
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());
		startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	public void dropToNextController(String targetActivity, String paramKey,
			Map<String, Object> map, int requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(map);
		bundle.putSerializable(paramKey, myMap);
		intent.putExtras(bundle);
		BaseActivity command = null;
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());
		startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	public void dropToNextController(String targetActivity, String paramKey,
			BaseDto paramValue, int requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(paramKey, paramValue);
		BaseActivity command = null;
		intent.putExtras(bundle);
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());
		startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * The caller's bundle becomes the intent extras as given; no extra key is added.
	 */
	public void dropToNextController(String targetActivity, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent();
		BaseActivity command = null;
		intent.putExtras(bundle);
		try {
			command = (BaseActivity) Class.forName(targetActivity)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(this, command.getClass());
		startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/** 判断网络是否连接 */
	public boolean checkNet() {
		// Hands the application context to PhoneInfoUtil and reads its connection result. A null
		// result map counts as not connected, and any value other than COMMConstants.NET_NOT_OPEN
		// counts as connected.
		boolean connected = false;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(COMMConstants.PARAM_KEY_NETCONNECT, getApplicationContext());
		PhoneInfoUtil info = new PhoneInfoUtil(map);
		HashMap<String, Object> phoneResult = info.getResulMap();
		if (phoneResult != null) {
			String checkConnectedResult = (String) phoneResult
					.get(COMMConstants.PARAM_KEY_RNETCONNECT);
			if (!COMMConstants.NET_NOT_OPEN.equals(checkConnectedResult)) {
				connected = true;
			}
		}
		return connected;
	}

	/**
	 * 檢查版本更新
	 */
	public void checkAuthority(int updateType) {
		// Only forwards to checkVersion; updateType keeps the meaning documented there.
		checkVersion(updateType);
	}
	
	/**
	 * 检查是否有新版本
	 * @param updateType 1:静默检查 2:需提示错误
	 */
	private void checkVersion(int updateType){
		// updateType 2 lets the user cancel the progress dialog with the back key and makes
		// connection errors visible. Type 1 keeps the dialog fixed and hides errors.
		boolean cancelable = false; // 设置进度条是否可以按退回键取消
		if (updateType == 2) {
			cancelable = true;
		}
		// A showing progress dialog means a check or a dialog-backed newThread task is already
		// running, so this call does nothing.
		if (mProgressDialog == null){
			showProgressDialog(cancelable);
			final int mUpdateType = updateType;
			// Created on the calling thread before the worker starts, because handler uses it when
			// the force or notice result arrives.
			mUpdateManager = new UpdateManager(BaseActivity.this,
					PreferencesUtils.getString(this,"imeiCode"));
			if (!theadIsRunning) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						theadIsRunning = true;
						// what starts at 2, meaning "finished, no dialog needed". Only the cases
						// below change it.
						Message msg = new Message();
						// 0:强制更新 1:提示更新 2:完成 -1000/-1001:连接错误
						msg.what = 2;
						int result = getVersionInfo();
						
						// Example: getVersionInfo returns 1 and Global.forceUpdate equals
						// COMMConstants.FORCEUPDATE, so what becomes 0 and the forced-update
						// dialog shows. The same 1 without the force flag gives 1, the optional
						// notice. If the server call fails during a type 1 check, what stays 2 and
						// the screen continues through doPostExcute.
						switch (result) {
							case 1:
								if (StringUtil.isEqual(
										Global.forceUpdate, COMMConstants.FORCEUPDATE)) {
									msg.what = 0;
								} else {
									msg.what = 1;
								}
								break;
								
							case WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT:
								if (mUpdateType == 1) {
									msg.what = 2;
								} else if (mUpdateType == 2) {
									msg.what = WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT;
								}
								break;
								
							case WSConstants.WEB_SERVICE_ERROR_TIME_OUT_INT:
								if (mUpdateType == 1) {
									msg.what = 2;
								} else if (mUpdateType == 2) {
									msg.what = WSConstants.WEB_SERVICE_ERROR_TIME_OUT_INT;
								}
								
								break;
								
							case 0:
								msg.what = 2;
								break;
							default:
								msg.what = 2;
								break;
						}
						// Hands the result to the main thread, where handler dismisses the
						// progress dialog and shows any dialog or toast.
						handler.sendMessage(msg);
						theadIsRunning = false;
					
					}
					
				}).start();
				
			}
		
		}
	}
	/**
	 * 获取服务器版本
	 * @return 1:有新版本 0:无需更新 -1001:通信错误
	 */
	public int getVersionInfo(){
		
		// Sends the installed versionCode to findLastVersion and stores the answer in Global.
		// Returns 1 when the server code is greater, 0 when it is not, and the exception code when
		// the reply can't be parsed, carries a non-zero result, or anything throws. Example:
		// installed 12 and server 15 gives 1; server 12 gives 0.
		boolean isNewVersion = false;
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(),
					0);
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("versionCode", StringUtil.parseInt(pi.versionCode));
			// Both flags are always sent as 0 by this method.
			map.put("testVersionFlg", 0);
			map.put("appFlg", 0);

			// 通信发送
			String webServiceResult = getWebServiceData(
					"webService/CommWebService",
					"findLastVersion", map);
			// getWebServiceData returns error JSON for failures it recognises. A null map here
			// means the reply was not JSON at all.
			Map<String, Object> resultMap = JSONUtils.getMap(webServiceResult);
			if (resultMap == null) {
				return WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT;
			}
			// 返回结果
			int result = StringUtil.formatInt(resultMap.get("result"), -1);
			if (result == 0) {
				Object obj = resultMap.get("versionInfo");
				if (obj == null) {
					// With no versionInfo, the server code is set to the installed code, so the
					// comparison below yields 0.
					Global.serverVersionCode = pi.versionCode;
				} else {
					HashMap<String, Object> version = (HashMap<String, Object>) JSONUtils
							.getMap(obj.toString());
					Global.serverVersionCode = StringUtil.formatInt(version
							.get("versionCode"));
					Global.serverVersionName = StringUtil
							.toStringIfNull(version.get("versionName"));
					Global.downloadDir1 = StringUtil
							.toStringIfNull(version.get("url1"));
					Global.downloadDir2 = StringUtil
							.toStringIfNull(version.get("url2"));
					Global.fileName = StringUtil.toStringIfNull(version
							.get("fileName"));	
					Global.fileSize  =StringUtil
							.toStringIfNull(version.get("fileSize"));	
					Global.forceUpdate = StringUtil.toStringIfNull(version
							.get("updateForce"));
					Global.storeFlg = StringUtil.formatInt(version
							.get("storeFlg"));
				}
			} else {
				return WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT;
			}
			
			// Only a strictly greater server code counts as new; an equal or lower code returns 0.
			if (Global.serverVersionCode > pi.versionCode) {
				isNewVersion = true;
				return 1;
			} else {
				return 0;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT;
		} finally {
			// The finally block runs on every return, including the early error returns. isSave
			// therefore always becomes true, and isNewVersion is true only when the return-1
			// branch set it before returning.
			PreferencesUtils.putBoolean(BaseActivity.this, "isSave", true);
			PreferencesUtils.putBoolean(BaseActivity.this, "isNewVersion", isNewVersion);
			
		}
		
	}
	
	/**
	 * Hook that handler runs on the main thread when a version check ends with no update dialog
	 * shown.
	 */
	protected void doPostExcute() {
		
	}
	
	/**
	 * Shows one button that passes type and map to positiveClick, so a subclass can tell its
	 * dialogs apart by type. From Honeycomb on, the builder is created on this activity with
	 * COMMConstants.DIALOG_THEME.
	 */
	public void alertDialog(String msgContent, String msgTitle, boolean cancelable, final int type, final HashMap<String, Object> map) {
		AlertDialog.Builder build = new AlertDialog.Builder(getApplicationContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			build = new AlertDialog.Builder(BaseActivity.this,
					COMMConstants.DIALOG_THEME);
		}
		build.setMessage(msgContent);
		build.setCancelable(cancelable);
		build.setTitle(msgTitle);
		build.setPositiveButton("\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						positiveClick(dialog, type, map);
					}
				});
		AlertDialog alert = build.create();
		alert.show();
	}
	/**
	 * The button has an empty listener, so pressing it only closes the dialog.
	 */
	public void confirmDialog(String msgContent, String msgTitle, boolean cancelable) {
		AlertDialog.Builder build = new AlertDialog.Builder(getApplicationContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			build = new AlertDialog.Builder(BaseActivity.this,
					COMMConstants.DIALOG_THEME);
		}
		build.setMessage(msgContent);
		build.setCancelable(cancelable);
		build.setTitle(msgTitle);
		build.setPositiveButton("\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					
					
					}
				});
		AlertDialog alert = build.create();
		alert.show();
	}
	/**
	 * Reports the choice as a message to the caller's handler: CONFIRM_DIALOG_OK for positive,
	 * CONFIRM_DIALOG_CANCEL for negative. The handler processes it on its own looper.
	 */
	public void confirmDialog(String msgContent, String msgTitle, String positive, String negative, boolean cancelable, final Handler handler) {
		AlertDialog.Builder build = new AlertDialog.Builder(getApplicationContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			build = new AlertDialog.Builder(BaseActivity.this,
					COMMConstants.DIALOG_THEME);
		}
		build.setMessage(msgContent);
		build.setCancelable(cancelable);
		build.setTitle(msgTitle);
		build.setPositiveButton(positive,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Message message = new Message();
						message.what = COMMConstants.CONFIRM_DIALOG_OK;
						handler.sendMessage(message);
					}
				}).setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Message message = new Message();
						message.what = COMMConstants.CONFIRM_DIALOG_CANCEL;
						handler.sendMessage(message);
					}
				});
		AlertDialog alert = build.create();
		alert.show();
	}
	/**
	 * Routes the buttons to positiveClick and negativeClick with the same type, so one subclass
	 * override can serve several dialogs.
	 */
	public void confirmDialog(String msgContent, String msgTitle, String positive, String negative, boolean cancelable, final int type, final HashMap<String, Object> map) {
		AlertDialog.Builder build = new AlertDialog.Builder(getApplicationContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			build = new AlertDialog.Builder(BaseActivity.this,
					COMMConstants.DIALOG_THEME);
		}
		build.setMessage(msgContent);
		build.setCancelable(cancelable);
		build.setTitle(msgTitle);
		build.setPositiveButton(positive,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						positiveClick(dialog, type, map);
					}
				}).setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						negativeClick(dialog, type);
					}
				});
		AlertDialog alert = build.create();
		alert.show();
	}


	/**
	 * Returns false and shows the toast for strId when Check.isNull reports the text as empty.
	 * Callers can chain several checks with &&.
	 */
	public boolean mustCheck(EditText editText, int strId) {
		boolean flag = true;

		if (Check.isNull(editText.getText().toString())) {
			toastShow(getString(strId));
			flag = false;
		}

		return flag;
	}

	public boolean mustCheck(TextView editText, int strId) {
		boolean flag = true;

		if (Check.isNull(editText.getText().toString())) {
			toastShow(getString(strId));
			flag = false;
		}

		return flag;
	}
	
	/**
	 * 弹出框，确定按钮回调
	 */
	protected void positiveClick(DialogInterface dialog, int type, HashMap argData) {

	}
	
	/**
	 * 弹出框，取消按钮回调
	 */
	protected void negativeClick(DialogInterface dialog, int type) {

	}
	/**
	 * Runs the text through StringUtil.nvl before Check.maxLength. On failure it returns false and
	 * shows the toast for strId.
	 */
	public boolean maxlengthCheck(EditText editText, int maxleng, int strId) {
		boolean flag = true;

		if (!Check.maxLength(StringUtil.nvl(editText.getText().toString()), maxleng)) {

			toastShow(getString(strId));
			flag = false;

		}

		return flag;
	}

	/*--------------------------------------------------------------------------
	 * Getter & Setter
	 *--------------------------------------------------------------------------*/
	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}
	/**
	 * Shared by checkVersion, handler and showforceNoticeDialog. Each of the two creators replaces
	 * it with a new UpdateManager.
	 */
	UpdateManager mUpdateManager;
	/**
	 * Set and cleared on the worker thread. It keeps a second check from starting a second worker
	 * while one is still running.
	 */
	private boolean theadIsRunning;

	/**
	 * 处理延迟动作，升级用
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created the activity, the main thread. The progress dialog is
		// dismissed before any branch. 0 shows the forced dialog and 1 the optional notice. Both
		// error codes show the same server-timeout toast, and everything else goes to
		// doPostExcute.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			removeProgressDialog();
			switch (msg.what) {
			case 0:
				mUpdateManager.showforceNoticeDialog();
				break;
			case WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION_INT:
				toastShow(getString(R.string.SERVER_CONNECT_TIMEOUT));
				break;
			case WSConstants.WEB_SERVICE_ERROR_TIME_OUT_INT:
				toastShow(getString(R.string.SERVER_CONNECT_TIMEOUT));
				break;
			case 1:
				mUpdateManager.showNoticeDialog();
				break;
			case 2:
				doPostExcute();
				break;
			default:
				doPostExcute();
				break;
			}
		}
	};
	
	/**
	 * 获取WebService发送数据的数据
	 */
	public String getWebServiceData(String serviceName, String methodName,
			Map<String, Object> map) {
		// Builds one request envelope: installed versionCode, methodName, the MD5 of WS_PASSWORD,
		// a fixed customer code, the saved imeiCode, authType "2", deviceType "1", and finally the
		// caller's entries. Returns the raw reply, or a JSON object with result and errorKey when
		// the call fails.
		Map<String, Object> mapRes = new HashMap<String, Object>();
		Map<String, Object> cntMap = new HashMap<String, Object>();
		PackageManager pm = getApplicationContext().getPackageManager();
		// If the package lookup fails, versionCode is simply left out of the envelope.
		try {
			PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			cntMap.put("versionCode", StringUtil.parseInt(pi.versionCode));
		} catch (PackageManager.NameNotFoundException e) {

		}

		cntMap.put("methodName", methodName);
		cntMap.put("accessPwd", MD5.getMD5(WSConstants.WS_PASSWORD));
		cntMap.put("customerCode", "CID18012NACN");
		cntMap.put("imeiCode", PreferencesUtils.getString(BaseActivity.this,"imeiCode"));
		cntMap.put("authType", "2");
		cntMap.put("deviceType", "1");
		// Adds language from the saved "Language" preference, falling back to the default locale.
		// The caller's map is changed in place; a null map is replaced with a new one.
		if (map != null) {
			map.put("language", PreferencesUtils.getString(getApplicationContext(), "Language", Locale.getDefault().toString()));
		} else {
			map = new HashMap<String, Object>();
			map.put("language", PreferencesUtils.getString(getApplicationContext(), "Language", Locale.getDefault().toString()));

		}
		// putAll comes last, so a caller entry with the same key, such as methodName, overrides
		// the common value.
		cntMap.putAll(map);

		String status = null;
		try {
			HttpInDto httpInDto = new HttpInDto();

			httpInDto.setHost("webservice.example");
			httpInDto.setWebServiceType("https");
			httpInDto.setRoot("C2V_WS");
			httpInDto
					.setNameSpace(WSConstants.GPSAC_WEB_SERVICE_NAMESPACE);
			httpInDto.setMethodName(methodName);
			httpInDto.setServiceName(serviceName);
			httpInDto
					.setHttpPort(WSConstants.GPSAC_WEB_SERVICE_HTTP_PORT);
			// WSConstants.TIME_OUT is passed along to DataSyncUtil.getWebServiceData on the
			// HttpInDto.
			httpInDto.setTimeOut(WSConstants.TIME_OUT);
			Map<String, Object> param = new HashMap<String, Object>();
			// The whole envelope travels as one JSON string under the single parameter "json".
			param.put("json", JSONUtils.bean2json(cntMap));
			status = DataSyncUtil.getWebServiceData(httpInDto, param);
		} catch (Exception e) {
			// Connection refusal, socket timeout and unknown host all map to the same timeout
			// result, with the SERVER_CONNECT_TIMEOUT label as errorKey.
			if (e instanceof ConnectException
			|| e instanceof SocketTimeoutException
			|| e instanceof UnknownHostException){
				mapRes.put("result", WSConstants.WEB_SERVICE_ERROR_TIME_OUT);
				mapRes.put("errorKey", CommonEnum.MESSAGE_MAPPING.SERVER_CONNECT_TIMEOUT
				.getLabel());
				status = JSONUtils.bean2json(mapRes);
				} else {
					// Any other exception message is parsed as JSON. A result code listed in
					// exceptionList is posted to commonhandler with the whole message, and that
					// bare code string is returned in place of a JSON object. Everything else
					// becomes the generic exception JSON.
					Map<String, Object> resultMap = JSONUtils.getMap(e.getMessage());
					if (resultMap == null) {
						mapRes.put("result", WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION);
						mapRes.put("errorKey", CommonEnum.MESSAGE_MAPPING.EXCEPTION
								.getLabel());
						status = JSONUtils.bean2json(mapRes);
						
					} else {
						status = (String) resultMap.get("result");
						if (exceptionList.contains(status)) {
							Message msg = new Message();
							msg.what = StringUtil.formatInt(status);
							Bundle b = new Bundle();
							b.putString("data", e.getMessage());
							msg.setData(b);
							// This method runs on worker threads, so any dialog work is posted to
							// the main thread.
							commonhandler.sendMessage(msg);
							
						} else {
							mapRes.put("result", WSConstants.WEB_SERVICE_ERROR_CODE_EXCEPTION);
							mapRes.put("errorKey", CommonEnum.MESSAGE_MAPPING.EXCEPTION
									.getLabel());
							status = JSONUtils.bean2json(mapRes);
							
						}
					}
				}
			}
		return status;
	}
	private Handler commonhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is turned back into a string to match the code stored in exceptionList. Any
			// other code is ignored.
			String what = StringUtil.parseInt(msg.what);
			if (StringUtil.isEqual("-1004", what)) {
				// 处理更新版本警告信息
				String data = msg.getData().getString("data");
				
				showforceNoticeDialog(data);
			} 
		}
		
	};
	
	/**
	 * Parses the message carried by commonhandler, copies its versionInfo into Global the same way
	 * getVersionInfo does, and shows the forced-update dialog with a new UpdateManager. Nothing
	 * happens when the data doesn't parse or has no versionInfo.
	 */
	public void showforceNoticeDialog(String data) {

		Map<String, Object> resultMap = JSONUtils.getMap(data);

		if (resultMap != null) {
			Object obj = resultMap.get("versionInfo");
			if (obj != null) {
				HashMap<String, Object> version = (HashMap<String, Object>) JSONUtils.getMap(obj.toString());
				Global.serverVersionCode = StringUtil.formatInt(version.get("versionCode"));
				Global.serverVersionName = StringUtil.toStringIfNull(version.get("versionName"));
				Global.downloadDir1 = StringUtil.toStringIfNull(version.get("url1"));
				Global.downloadDir2 = StringUtil.toStringIfNull(version.get("url2"));
				Global.fileName = StringUtil.toStringIfNull(version.get("fileName"));
				Global.fileSize = StringUtil.toStringIfNull(version.get("fileSize"));
				Global.forceUpdate = StringUtil.toStringIfNull(version.get("updateForce"));
				Global.storeFlg = StringUtil.formatInt(version.get("storeFlg"));
				mUpdateManager = new UpdateManager(BaseActivity.this, PreferencesUtils.getString(this,"imeiCode"));
				mUpdateManager.showforceNoticeDialog();

			} 
		}

	}
	
	/**
	 * Empty messages are skipped. Uses the application context and the long duration.
	 */
	public void toastShow(String message){
		if (!StringUtil.isEmpty(message)){
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}
	}
	
	public String getStringByKey(int messageKey){
		return getString(messageKey);
	}
	
	private Handler threadHandler = new Handler() {
		// Unpacks the fields packed by newThread, calls handlePost on the main thread, and then
		// removes the progress dialog, but only if that call showed one.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			int resultCode = b.getInt("requestCode");
			boolean pdShow = b.getBoolean("pdShow");
			SerializableMap serializableMap = (SerializableMap) b.get("data");
			Map<String,Object> resultMap = serializableMap.getMap(); 
			handlePost(resultCode, resultMap);
			if (pdShow){
				removeProgressDialog();
			}
		};

	};
	
	/**
	 * With pdShow true, a request is dropped entirely while any progress dialog is showing. With
	 * pdShow false, it always runs. The doThread result is wrapped in a SerializableMap so it can
	 * travel in the message Bundle.
	 */
	public void newThread(final int requestCode, final Map<String,Object> argData, final boolean pdShow){

		if (pdShow && mProgressDialog != null){
			return;
		}
		if (pdShow && mProgressDialog == null){
			showProgressDialog(false);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
		        Message msg = new Message();
		        Bundle data = new Bundle();
		        Map<String,Object> resultMap = doThread(argData, requestCode);

		        SerializableMap myMap=new SerializableMap();
		        myMap.setMap(resultMap);
		        data.putSerializable("data", myMap);
		        
		        data.putInt("requestCode", requestCode);
		        data.putBoolean("pdShow", pdShow);
		        msg.setData(data);
		        threadHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Override to do blocking work; it runs on the worker thread, so it must not touch views. The
	 * returned map is handed to handlePost.
	 */
	public Map<String,Object> doThread(Map<String,Object> argData, int requestCode){
		return null;
	}
	
	/**
	 * Override to use the result; it runs on the main thread with the requestCode given to
	 * newThread.
	 */
	public void handlePost(int requestCode, Map<String,Object> resultMap){
		
	}
	
	/**
	 * 是否有服务正在运行
	 */
	protected boolean isServiceRunning(Context mContext,String className) {
  
		// Compares every running service's class name with className for an exact match. An empty
		// list returns false.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)
		mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size()>0)) {
		return false;
		}
		for (int i=0; i<serviceList.size(); i++) {
		if (serviceList.get(i).service.getClassName().equals(className)) {
		isRunning = true;
		break;
		}
		}
		return isRunning;
	}
	
	/** 显示进度条 */
	public void showProgressDialog(boolean cancelable) {
		// Uses the COMM_LOADING string as the message.
		showProgressDialog(getResources().getString(R.string.COMM_LOADING), cancelable);
	}
	
	/**
	 * Reuses an existing dialog. The message is set only when it isn't empty, and touching outside
	 * follows the same cancelable flag as the back key.
	 */
	private void showProgressDialog(String message, boolean cancelable) {
		if (mProgressDialog == null)
			mProgressDialog = new ProgressDialog(this);
		if (!TextUtils.isEmpty(message))
			mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(cancelable); // dialog外是否可以点击，与cancelable设置为一致的
		mProgressDialog.setCancelable(cancelable); // 是否可以取消
		mProgressDialog.show(); // 显示
	}

/** 隐藏进度条 */
	public void removeProgressDialog() {
		// Nothing happens while the activity is finishing. Clearing the field is what lets
		// checkVersion and newThread show a dialog again.
		if (mProgressDialog != null && !isFinishing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Sends the page code to the visit method on its own thread without waiting, and the reply is
	 * discarded.
	 */
	public void recordPageVisit(final String spageCode) {
		new Thread(new Runnable() {
		@Override
		public void run() {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pageCode", spageCode);
			getWebServiceData(WSConstants.WEB_SERVICE_COMMON, WSConstants.WEB_SERVICE_MTHOD_VISITE, map);
		}
	}).start();
}

	@Override
	public void onBackPressed()
	{
	super.onBackPressed();	
	// Mirror of the right-to-left transition used when opening screens.
	this.overridePendingTransition(R.anim.in_from_left,
			R.anim.out_to_right);
	}
	
	/**
	 * Maps the string to a locale by comparing it with Locale.toString(). For example, "ja_JP"
	 * selects JAPAN and "zh_CN" selects CHINA, and anything else falls back to ENGLISH. The choice
	 * is saved under "Language", which getWebServiceData sends, and the resources configuration is
	 * updated in place.
	 */
	public void switchLanguage(String localStr) {
		Locale locale=Locale.ENGLISH;

		if(localStr.equals(Locale.ENGLISH.toString())){
			locale=Locale.ENGLISH;
		}
		else if(localStr.equals(Locale.CHINA.toString())){
			locale=Locale.CHINA;
		}
		else if(localStr.equals(Locale.JAPAN.toString())){
			locale = Locale.JAPAN;
		}
		
		PreferencesUtils.putString(this, "Language", locale.toString());
		Configuration config = getResources().getConfiguration();
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
		
	}
	
	/**
	 * 動態取得權限
	 *
	 * @return 對缺少的權限做資料存儲，有缺少則回傳true, 否則回傳false
	 */
	protected boolean checkPemission() {
		// needPermissions is rebuilt on every call, so a permission granted since the last call
		// drops out.
		needPermissions.clear();
		boolean needRequest = false;
		for (int i = 0; i < permissions.size(); i++) {
			String permission = permissions.get(i);

			if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
				needPermissions.add(permission);
				needRequest = true;
			}
		}
		return needRequest;
	}

	protected void startRequestPermission() {
		// Requests whatever the last checkPemission call left in needPermissions, so
		// checkPemission must run first.
		ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE);
	}

	/**
	 * 權限申請回傳結果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The settings page opens only when a permission was denied with "don't ask again" and
		// isShowSetting is set. Otherwise a denial just returns. A grant moves on only when
		// isShowSetting is set, that is for a request started by the user's action.
		if (requestCode == REQUEST_CODE) {
			//如果沒有取得授權
			if (verifyPermissions(grantResults, permissions)) {
				if (isShowSetting) {
					doNextAction();
				}
			} else {
				//如果不再提示權限時
				if (!(isAlwaysDenied && isShowSetting)) {
					return;
				}
				// 啟動權限管理頁
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The package URI opens this app's own details page, where the user can grant
				// permissions by hand.
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		}
		// The superclass is called for every request code, including ones this class ignored.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 取得授權後要執行的動作，由子類覆寫
	 */
	public void doNextAction() {

	}

	/**
	 * 驗證權限是否通過
	 */
	private boolean verifyPermissions(int[] grantResults, String[] permissions) {
		// After a denial, a false rationale means the user chose not to be asked again. An empty
		// result array counts as all granted.
		isAlwaysDenied = false;
		boolean allGranted = true;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
				//如果使用者勾選過「不再提示」，isAlwaysDenied設為true
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
					isAlwaysDenied = true;
				}
			}
		}
		return allGranted;
	}
}
