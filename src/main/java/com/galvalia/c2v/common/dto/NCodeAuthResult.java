/*
 * Carries one code-authentication record as plain strings with a getter and setter for each, and
 * holds no logic of its own. It extends BaseDto, so it is Serializable and can be placed in an
 * Intent extra as a single value. Every field is null until set, including the three mail flags
 * and the four message texts.
 */
package com.galvalia.c2v.common.dto;

import com.galvalia.c2v.common.core.BaseDto;

/**
 * 编码认证结果。
 * Built by CaptureActivity from the nCodeAuth reply and the request, passed under "ncodeAuth" to
 * NCodeProofActivity or NCodeFakeActivity, which send it back with insertNCodeAuthResult. The
 * messages use "#n#" for a line break.
 */
public class NCodeAuthResult extends BaseDto {

	/** 厂商代码 */
	private String customerCode;
	/** IMEI or UUID */
	private String imeiCode;
	/** 扫描到的编码 */
	private String qrCode;
	/** 正品编码 */
	private String genuineCode;
	/** 认证结果 (AuthEnum.AUTH_RESULT) */
	private String authResult;
	/** 认证次数 */
	private String authTime;
	/** 设备类型 */
	private String deviceType;
	/** 认证方式 */
	private String authType;
	/** 经度 */
	private String longitude;
	/** 纬度 */
	private String latitude;
	/** 商品代码 */
	private String itemCode;
	/** 序列号 */
	private String snNo;
	/**
	 * These three mail flags have no comments of their own. They carry the same names as the
	 * ngMailFlag, overMaxTimesMailFlag and multiPhoneMailFlag fields of AuthResultDto.
	 */
	private String ngMailFlag;
	private String overMaxTimesMailFlag;
	private String multiPhoneMailFlag;
	/** 真品文言 */
	private String proofMsg;
	/** 前回认证历史文言 */
	private String historyMsg;
	/** 达认证限度文言 */
	private String maxtimesMsg;
	/** 非真品文言 */
	private String ngMsg;

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getImeiCode() {
		return imeiCode;
	}

	public void setImeiCode(String imeiCode) {
		this.imeiCode = imeiCode;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getGenuineCode() {
		return genuineCode;
	}

	public void setGenuineCode(String genuineCode) {
		this.genuineCode = genuineCode;
	}

	/**
	 * Holds an AUTH_RESULT code: "1" is genuine, "2" is fake and "0" is undetermined.
	 */
	public String getAuthResult() {
		return authResult;
	}

	public void setAuthResult(String authResult) {
		this.authResult = authResult;
	}

	/**
	 * Holds the authentication count as text, for example "3", not a timestamp.
	 */
	public String getAuthTime() {
		return authTime;
	}

	public void setAuthTime(String authTime) {
		this.authTime = authTime;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	/**
	 * Longitude and latitude are text, so a missing position can be stored as "" instead of a
	 * number.
	 */
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getSnNo() {
		return snNo;
	}

	public void setSnNo(String snNo) {
		this.snNo = snNo;
	}

	public String getNgMailFlag() {
		return ngMailFlag;
	}

	public void setNgMailFlag(String ngMailFlag) {
		this.ngMailFlag = ngMailFlag;
	}

	public String getOverMaxTimesMailFlag() {
		return overMaxTimesMailFlag;
	}

	public void setOverMaxTimesMailFlag(String overMaxTimesMailFlag) {
		this.overMaxTimesMailFlag = overMaxTimesMailFlag;
	}

	public String getMultiPhoneMailFlag() {
		return multiPhoneMailFlag;
	}

	public void setMultiPhoneMailFlag(String multiPhoneMailFlag) {
		this.multiPhoneMailFlag = multiPhoneMailFlag;
	}

	public String getProofMsg() {
		return proofMsg;
	}

	public void setProofMsg(String proofMsg) {
		this.proofMsg = proofMsg;
	}

	public String getHistoryMsg() {
		return historyMsg;
	}

	public void setHistoryMsg(String historyMsg) {
		this.historyMsg = historyMsg;
	}

	public String getMaxtimesMsg() {
		return maxtimesMsg;
	}

	public void setMaxtimesMsg(String maxtimesMsg) {
		this.maxtimesMsg = maxtimesMsg;
	}

	public String getNgMsg() {
		return ngMsg;
	}

	public void setNgMsg(String ngMsg) {
		this.ngMsg = ngMsg;
	}
}
