package com.galvalia.c2v.common.core;

/**
 * 全局变量
 * The newest version the server reported, written by BaseActivity and read by UpdateManager.
 */
public class Global {

	/** 服务器版本号 */
	public static int serverVersionCode = 0;
	/** 服务器版本名 */
	public static String serverVersionName = "";
	/** 下载地址1 */
	public static String downloadDir1 = "";
	/** 下载地址2, used where downloadDir1 is empty */
	public static String downloadDir2 = "";
	/** 安装文件名 */
	public static String fileName = "";
	/** 安装文件大小 */
	public static String fileSize = "";
	/** "0": forced update, otherwise optional (see COMMConstants.FORCEUPDATE) */
	public static String forceUpdate = "";
	/** 1: update from the store listing, otherwise from the download URL */
	public static int storeFlg = 0;
}
