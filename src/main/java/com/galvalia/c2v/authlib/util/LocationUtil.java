/*
 * Returns the last saved longitude and latitude from the shared preferences as a two-entry map,
 * with "" for either value that was never saved.
 */
package com.galvalia.c2v.authlib.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 位置信息工具类。
 * 位置由定位监听器（BaiduLocationAdapter）以"longitude"、"latitude"保存在设定信息中。
 */
public class LocationUtil {
	/**
	 * activity android 系统上下文
	 */
	private Context theContext;

	public LocationUtil(Context inContext) {
		this.theContext = inContext;
	}

	/**
	 * 取得位置信息。返回定位监听器最后保存的位置，未定位时为""。
	 * @param startMillis 认证开始时间
	 * @return 位置信息（longitude：经度，latitude：纬度）
	 */
	public Map<String, Object> getLocationInfo(long startMillis) {
		// Each call reads the preferences afresh, so the result reflects the latest values
		// written.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("longitude", PreferencesUtils.getString(theContext, "longitude", ""));
		map.put("latitude", PreferencesUtils.getString(theContext, "latitude", ""));
		return map;
	}
}
