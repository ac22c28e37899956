/*
 * Holds the outcome of one tag authentication as a bean of strings plus one long, to be turned
 * into JSON by JSONUtils.bean2json, which reads every public getter. Four status fields are
 * written together through setReturnInfo. Three of them (reason, statusCode, errorMessage) have no
 * setter of their own, so setReturnInfo is the only way to write them. The other fields are
 * written one at a time through plain setters.
 */
package com.galvalia.c2v.authlib.dto;

/**
 * 标签认证结果类。
 * JSONUtils.bean2json 转换时，属性名即为JSON的键名。
 */
public class AuthResultDto {

	/** WebService处理结果（AuthEnum.WEBSERVICE_RESULT） */
	private String result;
	/** 失败原因（消息键） */
	private String reason;
	/** 状态代码（AuthEnum.AUTH_DETAIL_INFO） */
	private String statusCode;
	/** 状态名称 */
	private String statusName;
	/** 错误信息（发生位置） */
	private String errorMessage;
	/** 真伪鉴别结果（AuthEnum.AUTH_RESULT） */
	private String authResult;
	/** 标签类型（AuthEnum.TAG_TYPE） */
	private String tagType;
	/** 认证次数 */
	private long times;
	/** 挑战码 */
	private String challenge;
	/** 挑战码签名 */
	private String challengeSignature;
	/** 厂商代码 */
	private String customerCode;
	/** 历史信息显示标识 */
	private String showHistory;
	/** 最大认证次数显示标识 */
	private String showMaxAuthTimes;
	/** 超过最大认证次数显示标识 */
	private String showOverMaxTimes;
	/** 伪品邮件通知标识 */
	private String ngMailFlag;
	/** 多终端邮件通知标识 */
	private String multiPhoneMailFlag;
	/** 超过最大认证次数邮件通知标识 */
	private String overMaxTimesMailFlag;
	/** 历史信息查询次数 */
	private String queryHistoryTimes;
	/** 最大认证次数 */
	private String maxTimes;
	/** 认证查询次数 */
	private String authTimes;
	/** 国际化文言（JSON数组） */
	private String authMsg;
	/** 真品文言 */
	private String proofMsg;
	/** 历史信息文言 */
	private String historyMsg;
	/** 最大认证次数文言 */
	private String maxtimesMsg;
	/** 伪品文言 */
	private String ngMsg;
	/** 商品代码 */
	private String itemCode;
	/** 序列号 */
	private String snNo;
	/** 版本信息（需要强制更新时） */
	private String versionInfo;

	/**
	 * 设置返回信息
	 * @param result 处理结果
	 * @param reason 失败原因
	 * @param statusCode 状态代码
	 * @param errorMessage 错误信息
	 */
	public void setReturnInfo(String result, String reason, String statusCode, String errorMessage) {
		// Overwrites all four fields at once, and fields it does not take, such as authResult,
		// keep their values. A null argument drops that key from bean2json's output, because
		// putOpt skips null values.
		this.result = result;
		this.reason = reason;
		this.statusCode = statusCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * Each getter becomes a JSON key: the text after "get" with its first letter lowered. For
	 * example, getResult gives "result" and getSnNo gives "snNo", so renaming a getter changes the
	 * key in the JSON.
	 */
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getReason() {
		return reason;
	}

	public String getStatusCode() {
		return statusCode;
	}

	/**
	 * No method in this class writes statusName, so this returns null and bean2json leaves the key
	 * out.
	 */
	public String getStatusName() {
		return statusName;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getAuthResult() {
		return authResult;
	}

	public void setAuthResult(String authResult) {
		this.authResult = authResult;
	}

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	/**
	 * times is a primitive long, so unlike the String fields it is never null. bean2json therefore
	 * always emits it, as 0 when it was never set.
	 */
	public long getTimes() {
		return times;
	}

	public void setTimes(long times) {
		this.times = times;
	}

	public String getChallenge() {
		return challenge;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public String getChallengeSignature() {
		return challengeSignature;
	}

	public void setChallengeSignature(String challengeSignature) {
		this.challengeSignature = challengeSignature;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getShowHistory() {
		return showHistory;
	}

	public void setShowHistory(String showHistory) {
		this.showHistory = showHistory;
	}

	public String getShowMaxAuthTimes() {
		return showMaxAuthTimes;
	}

	public void setShowMaxAuthTimes(String showMaxAuthTimes) {
		this.showMaxAuthTimes = showMaxAuthTimes;
	}

	public String getShowOverMaxTimes() {
		return showOverMaxTimes;
	}

	public void setShowOverMaxTimes(String showOverMaxTimes) {
		this.showOverMaxTimes = showOverMaxTimes;
	}

	public String getNgMailFlag() {
		return ngMailFlag;
	}

	public void setNgMailFlag(String ngMailFlag) {
		this.ngMailFlag = ngMailFlag;
	}

	public String getMultiPhoneMailFlag() {
		return multiPhoneMailFlag;
	}

	public void setMultiPhoneMailFlag(String multiPhoneMailFlag) {
		this.multiPhoneMailFlag = multiPhoneMailFlag;
	}

	public String getOverMaxTimesMailFlag() {
		return overMaxTimesMailFlag;
	}

	public void setOverMaxTimesMailFlag(String overMaxTimesMailFlag) {
		this.overMaxTimesMailFlag = overMaxTimesMailFlag;
	}

	public String getQueryHistoryTimes() {
		return queryHistoryTimes;
	}

	public void setQueryHistoryTimes(String queryHistoryTimes) {
		this.queryHistoryTimes = queryHistoryTimes;
	}

	public String getMaxTimes() {
		return maxTimes;
	}

	/**
	 * maxTimes, authTimes and queryHistoryTimes are strings, so the JSON carries them quoted, as
	 * "5" rather than 5.
	 */
	public void setMaxTimes(String maxTimes) {
		this.maxTimes = maxTimes;
	}

	public String getAuthTimes() {
		return authTimes;
	}

	public void setAuthTimes(String authTimes) {
		this.authTimes = authTimes;
	}

	public String getAuthMsg() {
		return authMsg;
	}

	/**
	 * authMsg holds a JSON array that is already text. bean2json stores it as a string value, so
	 * the output contains it quoted and escaped rather than as a nested array.
	 */
	public void setAuthMsg(String authMsg) {
		this.authMsg = authMsg;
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

	public String getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}
}
