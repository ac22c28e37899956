package com.galvalia.c2v.authlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设定信息（SharedPreferences）的读写工具类。
 * 所有设定保存在同一个文件"share"中。
 */
public class PreferencesUtils {
	/** 设定文件名 */
	private static final String PREFERENCE_NAME = "share";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 取得字符串
	 * @param context 上下文
	 * @param key 键
	 * @return 值，未保存时null
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	/**
	 * 取得字符串
	 * @param context 上下文
	 * @param key 键
	 * @param defaultValue 未保存时的默认值
	 * @return 值
	 */
	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	/**
	 * 保存字符串
	 * @param context 上下文
	 * @param key 键
	 * @param value 值
	 */
	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 取得布尔值
	 * @param context 上下文
	 * @param key 键
	 * @param defaultValue 未保存时的默认值
	 * @return 值
	 */
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	/**
	 * 保存布尔值
	 * @param context 上下文
	 * @param key 键
	 * @param value 值
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
