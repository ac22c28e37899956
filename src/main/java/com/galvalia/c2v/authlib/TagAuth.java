/*
 * Checks whether an NFC tag is genuine. It first asks the TagAuthWebService (baseTagAuth) what the
 * server knows about the tag's UID for the set customer code. When the server succeeds but gives
 * no genuine or fake verdict and the tag type is PUF, it hands the tag and the same result object
 * to a PUFtag001 from TagFactory. Callers construct the class, call setCustomerCode, then call
 * auth, which also uploads the result on a new thread unless testVersionFlag is 1.
 */
package com.galvalia.c2v.authlib;

import android.content.Context;
import android.nfc.Tag;
import android.util.Log;

import com.galvalia.c2v.authlib.constant.AuthConstant;
import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.authlib.dto.AuthResultDto;
import com.galvalia.c2v.authlib.dto.HttpInDto;
import com.galvalia.c2v.authlib.util.DataSyncUtil;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.LocationUtil;
import com.galvalia.c2v.authlib.util.MD5;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.authlib.util.Utilities;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *<p>
 *  标签真伪认证类。
 *</p>
 *本类只能用于PUF标签<br>
 *说明：该类为标签认证的主类，可以通过该类进行标签真伪鉴别。
 */
public class TagAuth {
	/**
	 * 标签对象。该对象是通过NFC读取。
	 * 
	 */
	private Tag theTag ;
	/**
	 * activity android 系统上下文
	 */
	private Context theContext;
	/**
	 * Shared by both web calls: baseAuth and insertAuthResult each overwrite its service and
	 * method name, and the upload thread does so after auth has already returned.
	 */
	private HttpInDto theHttpIn;
	/**
	 * 厂商代码
	 */
	private String customerCode ;
	/**
	 * 测试版本标识
	 * 
	 */
	private int testVersionFlag=0;
	public TagAuth(Context inContext, Tag inTag,HttpInDto inHttpInDto) {
		init(inContext, inTag,inHttpInDto);
	}

	/**
	 * 初始化方法
	 * @param inContext activity 上下文
	 * @param inTag NFC tag
	 * @param inHttpInDto WebService 调用参数
	 */
	public void init(Context inContext, Tag inTag,HttpInDto inHttpInDto) {
		this.theTag = inTag;
		this.theContext = inContext;
		this.theHttpIn = inHttpInDto;
	}
	/**
	 * 该方法为标签真伪鉴别的方法。
	 * @return AuthResultDto 
	 */
	public AuthResultDto auth( ){
		// Passed on to the location lookup with the history upload.
		long startTime = System.currentTimeMillis();
		String imeiCode = PreferencesUtils.getString(theContext, "imeiCode");		
		//步骤一、基本信息认证
		AuthResultDto resultDto = baseAuth();
		
		// A FAIL from baseAuth is returned unchanged with its error info, and it is still uploaded
		// below.
		if (Utilities.isEqual(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(),
				resultDto.getResult())) {
			//什么也不做
		}else if (Utilities.isEqual(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode(),
				resultDto.getResult())) {
			//步骤二、判断是否是伪品或真品
			if (Utilities.isEqual(AuthEnum.AUTH_RESULT.SUCCESS.getCode(),
					resultDto.getAuthResult())
					|| Utilities.isEqual(AuthEnum.AUTH_RESULT.FAKE.getCode(),
							resultDto.getAuthResult())) {
				//如果真伪已知，直接返回前台
			}else{
				// 标签真伪不明，要进行实际验签
				String tagType = resultDto.getTagType();
				long times  = resultDto.getTimes();
				// Only PUF tags are verified here, and pufTag.auth receives resultDto itself, so
				// whatever it writes there is what auth returns.
				if (Utilities.isEqual(AuthEnum.TAG_TYPE.PUF.getCode(), tagType)) {
					AbstractFactory factory = new TagFactory();
					PUFtag001 pufTag = factory.createPUFtag001();
					pufTag.auth(theContext, theTag, imeiCode, theHttpIn, times, resultDto);
				} else {
					// Any other tag type discards the base result and returns a new FAIL with
					// TAG_TYPE_ERROR, keeping only the server's times count.
					resultDto = new AuthResultDto();
					// Frame 0 of a fresh Throwable is this method at this statement, so the detail
					// gives the file name plus the line where the error was raised.
					final StackTraceElement ste = new Throwable().getStackTrace()[0];
					resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(),
							"AUTH_TAG_ERROR", 
							AuthEnum.AUTH_DETAIL_INFO.TAG_TYPE_ERROR.getCode(),
							ste.getFileName() + ":Line"
							+ ste.getLineNumber());
					resultDto.setTimes(times);
					
				}
				// This runs after both branches above, so once verification is attempted the
				// returned and uploaded record says PUF.
				resultDto.setTagType(AuthEnum.TAG_TYPE.PUF.getCode());
			}
			
		}
		// A final copy is needed because the anonymous Runnable may only capture final or
		// effectively final locals, and resultDto is reassigned above.
		final  AuthResultDto resultHistoryDto = resultDto;
		// auth returns at once without waiting, and any failure of the upload is only logged.
		if(testVersionFlag != 1){
			//将认证信息存入WS
			new Thread(new Runnable() {
				public void run() {
					insertAuthResult(resultHistoryDto,startTime);
				}
			}).start();
		}
		return resultDto;
		
	}
	
	/**
	 * 将认证结果传送到WebService更新历史记录
	 * @param inAuthResultDto 认证结果dto
	 * @param startTime 认证开始时间
	 * void
	 */
	private void insertAuthResult(AuthResultDto inAuthResultDto,long startTime){
		final Map<String, Object> webPar = new HashMap<String, Object>();
		// The tag UID is sent as upper-case hex, the same key baseAuth sends, so the history row
		// matches the lookup.
		webPar.put("suid", Utilities.toHexString(theTag.getId()).toUpperCase());
		webPar.put("customerCode", customerCode);
		webPar.put("imeiCode", PreferencesUtils.getString(theContext, "imeiCode"));
		LocationUtil local = new LocationUtil(theContext);
		// Location data for the start time is merged into the same flat map that becomes the JSON
		// object.
		webPar.putAll(local.getLocationInfo(startTime));
		//鉴别成功/鉴别失败，写入鉴别结果
		if(Utilities.isEqual(AuthEnum.AUTH_RESULT.SUCCESS.getCode(),inAuthResultDto.getAuthResult())
				||Utilities.isEqual(AuthEnum.AUTH_RESULT.FAKE.getCode(),inAuthResultDto.getAuthResult())){
			webPar.put("authResult", inAuthResultDto.getAuthResult());
		}else{
			//其它情况下，写入鉴别不明
			webPar.put("authResult", AuthEnum.AUTH_RESULT.NONE.getCode());	
		}
		webPar.put("authTime", inAuthResultDto.getTimes());
		webPar.put("tagType", inAuthResultDto.getTagType());
		webPar.put("deviceType", AuthEnum.DEVICE_TYPE.ANDROID.getCode());
		webPar.put("reason", inAuthResultDto.getReason());
		webPar.put("statusCode", inAuthResultDto.getStatusCode());
		webPar.put("statusName", inAuthResultDto.getStatusName());
		webPar.put("errorMessage", inAuthResultDto.getErrorMessage());
		webPar.put("language", PreferencesUtils.getString(theContext, "Language", Locale.getDefault().toString()));
		webPar.put("accessPwd", MD5.getMD5(AuthConstant.WS_PASSWORD));
		webPar.put("ngMailFlag", inAuthResultDto.getNgMailFlag());
		webPar.put("overMaxTimesMailFlag", inAuthResultDto.getOverMaxTimesMailFlag());
		webPar.put("multiPhoneMailFlag", inAuthResultDto.getMultiPhoneMailFlag());
		
		webPar.put("authType", AuthEnum.AUTH_TYPE.RFID.getCode());
		webPar.put("itemCode", inAuthResultDto.getItemCode());
		webPar.put("snNo", inAuthResultDto.getSnNo());
		final Map<String, Object> param = new HashMap<String, Object>();
		// The whole map travels as one "json" string parameter, the same format baseAuth uses.
		param.put("json", JSONUtils.bean2json(webPar));
		try {
			theHttpIn.setServiceName("webService/TagAuthWebService");
			theHttpIn.setMethodName("insertTagAuthResult");
			// This sets a 3000 bound on the background request, and the value stays on the shared
			// theHttpIn afterwards.
			theHttpIn.setTimeOut(3000);
			DataSyncUtil.getWebServiceData(theHttpIn, param);
		} catch (Exception e) {
			Log.i("insertAuthResult", "insertAuthResult 处理异常");
		}
		Log.i("insertAuthResult", "insertAuthResult 处理结束");
	}
	/**
	 * 步骤一、进行基本信息认证查询
	 * @return  resultDto 基本认证结果
	 */
	public AuthResultDto baseAuth(){
		AuthResultDto resultDto = new AuthResultDto();
		// setCustomerCode must be called before auth, or no request is sent and a FAIL with
		// AUTH_CUSTOMER_ERROR is returned.
		if(Utilities.isEmpty(customerCode)){
			final StackTraceElement ste = new Throwable().getStackTrace()[0];
			resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), 
					"AUTH_CUSTOMER_ERROR", 
					AuthEnum.AUTH_DETAIL_INFO.AUTH_CUSTOMER_ERROR.getCode(),
					ste.getFileName() + ":Line"
							+ ste.getLineNumber());
		}else{
			final Map<String, Object> map = new HashMap<String, Object>();
			map.put("suid", Utilities.toHexString(theTag.getId()).toUpperCase());
			map.put("customerCode", customerCode);
			map.put("language", PreferencesUtils.getString(theContext, "Language", Locale.getDefault().toString()));
			map.put("accessPwd", MD5.getMD5(AuthConstant.WS_PASSWORD));
			map.put("imeiCode", PreferencesUtils.getString(theContext, "imeiCode"));
			
			final Map<String, Object> param = new HashMap<String, Object>();
			//获取时区offset
			map.put("timeZoneRowOffset", TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()));
			param.put("json", JSONUtils.bean2json(map));
			try {
				theHttpIn.setServiceName("webService/TagAuthWebService");
				theHttpIn.setMethodName("baseTagAuth");
				final String content = DataSyncUtil.getWebServiceData(theHttpIn, param);
				
				Map<String, Object> json = JSONUtils.getMap(content);
				// A null map from the reply becomes a FAIL with RESPONSE_ERROR, kept apart from a
				// failure the server reports itself.
				if(json == null ){
					final StackTraceElement ste = new Throwable().getStackTrace()[0];
					resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), 
							"AUTH_EXCEPTION", 
							AuthEnum.AUTH_DETAIL_INFO.RESPONSE_ERROR.getCode(),
							ste.getFileName() + ":Line" 
							+ ste.getLineNumber());
				}else{
					final String result = Utilities.toStringIfNull(json.get("result"));
					final long times = Utilities.formatLong(Utilities.toStringIfNull(json.get("times")));
					// Only a SUCCESS result copies the verdict, challenge data and display fields,
					// and auth picks its branch from result and authResult.
					if (Utilities.isEqual(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode(), result)) {
						
						final String tagType = Utilities.toStringIfNull(json.get("tagType"));
						final String authResult = Utilities.toStringIfNull(json.get("authResult"));
						resultDto.setResult(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode());
						resultDto.setAuthResult(authResult);
						resultDto.setTagType(tagType); 
						resultDto.setTimes(times);
						//待认证信息
						resultDto.setChallenge(JSONUtils.getJsonValue(json,"challenge"));
						resultDto.setChallengeSignature(JSONUtils.getJsonValue(json,"challengeSignature"));
						resultDto.setCustomerCode(JSONUtils.getJsonValue(json,"customerCode"));
						resultDto.setShowHistory(JSONUtils.getJsonValue(json,"showHistory"));
						resultDto.setShowMaxAuthTimes(JSONUtils.getJsonValue(json,"showMaxAuthTimes"));
						resultDto.setNgMailFlag(JSONUtils.getJsonValue(json,"ngMailFlag"));
						resultDto.setMultiPhoneMailFlag(JSONUtils.getJsonValue(json,"multiPhoneMailFlag"));
						resultDto.setOverMaxTimesMailFlag(JSONUtils.getJsonValue(json,"overMaxTimesMailFlag"));
						
						resultDto.setShowOverMaxTimes(JSONUtils.getJsonValue(json,"showOverMaxTimes"));
						//历史信息查询次数
						resultDto.setQueryHistoryTimes(JSONUtils.getJsonValue(json,"queryHistoryTimes"));
						resultDto.setMaxTimes(JSONUtils.getJsonValue(json,"maxTimes"));
						resultDto.setAuthMsg(JSONUtils.getJsonValue(json,"authMsg"));
						resultDto.setItemCode(JSONUtils.getJsonValue(json,"itemCode"));
						resultDto.setSnNo(JSONUtils.getJsonValue(json,"snNo"));
						
						//获取国际化后的文言
						JSONArray objArr = (JSONArray)json.get("authMsg");
						// Only the first element supplies the localised messages, so an empty or
						// absent array leaves them unset.
						if(objArr != null && objArr.length()>=1){
							try {
								JSONObject jsonObj = (JSONObject) objArr.get(0);
								resultDto.setProofMsg(Utilities.nvl(jsonObj.get("proofMsg")));
								resultDto.setMaxtimesMsg(Utilities.nvl(jsonObj.get("maxtimesMsg")));
								resultDto.setNgMsg(Utilities.nvl(jsonObj.get("ngMsg")));
								resultDto.setHistoryMsg(Utilities.nvl(jsonObj.get("historyMsg")));
							} catch (Exception e) {
								final StackTraceElement ste = new Throwable().getStackTrace()[0];
								resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), 
										JSONUtils.getJsonValue(json,"errorKey"),
										JSONUtils.getJsonValue(json,"statusCode"), ste.getFileName() + ":Line"
												+ ste.getLineNumber());
								resultDto.setTimes(times);
								return resultDto;
							}
						}
						// authTimes comes from the "queryTimes" key, not "times".
						resultDto.setAuthTimes(JSONUtils.getJsonValue(json,"queryTimes"));
						// Sets showMaxAuthTimes from showMaxAuthTimes again, as above.
						resultDto.setShowMaxAuthTimes(JSONUtils.getJsonValue(json,"showMaxAuthTimes"));
					} else {
						// A non-success reply keeps the server's own errorKey, statusCode and
						// times count.
						final StackTraceElement ste = new Throwable().getStackTrace()[0];
						resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), 
								JSONUtils.getJsonValue(json,"errorKey"),
								JSONUtils.getJsonValue(json,"statusCode"), ste.getFileName() + ":Line"
										+ ste.getLineNumber());
						resultDto.setTimes(times);

					}
				}
			} catch (Exception e) {
				// Any exception from the request or the parsing, including a ClassCastException,
				// ends as FAIL with AUTH_EXCEPTION/UNKNOW, and times is left unset.
				final StackTraceElement ste = new Throwable().getStackTrace()[0];
				resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), 
						"AUTH_EXCEPTION", 
						AuthEnum.AUTH_DETAIL_INFO.UNKNOW.getCode(),
						ste.getFileName() + ":Line" 
						+ ste.getLineNumber());
			}
		}
			
		return resultDto;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public int getTestVersionFlag() {
		return testVersionFlag;
	}

	/**
	 * Setting 1 stops auth from uploading results.
	 */
	public void setTestVersionFlag(int testVersionFlag) {
		this.testVersionFlag = testVersionFlag;
	}

}
