package com.galvalia.c2v.authlib.constant;

/**
 * 标签认证库的常量
 */
public class AuthConstant {
	//服务器上传验证信息
	public static String WS_PASSWORD = "WS_PASSWORD_PLACEHOLDER";
}
