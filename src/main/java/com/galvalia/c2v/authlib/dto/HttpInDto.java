/*
 * Carries the settings for one web-service call: where to connect, which service and method to
 * invoke, and how long to wait. The ports default to 80 and 443 and the timeout to 10000
 * milliseconds, so a caller sets only what differs. httpsPort has a getter but no setter, so it
 * stays 443 through this class.
 */
package com.galvalia.c2v.authlib.dto;

/**
 * WebService调用参数类
 */
public class HttpInDto {
	/** WebService类型（"https"时使用HTTPS） */
	private String webServiceType;
	/** 主机名 */
	private String host;
	/** HTTP端口 */
	private int httpPort = 80;
	/** HTTPS端口 */
	private int httpsPort = 443;
	/** 根路径 */
	private String root;
	/** 服务名 */
	private String serviceName;
	/** 命名空间 */
	private String nameSpace;
	/** 方法名 */
	private String methodName;
	/** 超时时间（毫秒） */
	private int timeOut = 10000;

	public String getWebServiceType() {
		return webServiceType;
	}

	public void setWebServiceType(String webServiceType) {
		this.webServiceType = webServiceType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getHttpPort() {
		return httpPort;
	}

	/**
	 * httpPort and httpsPort are held separately, and webServiceType decides which one applies.
	 */
	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
}
