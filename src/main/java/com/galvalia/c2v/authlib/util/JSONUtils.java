/*
 * Converts between JSON text and Java values with org.json. getMap parses a JSON object into a
 * HashMap of its top-level keys, getJsonValue reads one entry as text, and bean2json writes a Map
 * or a getter-bearing object back out. A parse failure yields null instead of an exception, while
 * any reflection failure in bean2json is rethrown as IllegalArgumentException.
 */
package com.galvalia.c2v.authlib.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类
 */
public class JSONUtils {
	/**
	 * JSON字符串转为Map。
	 * 嵌套的对象为JSONObject，数组为JSONArray，JSON的null为null。
	 * @param json JSON字符串
	 * @return HashMap，不是JSON对象时null
	 */
	public static Map<String, Object> getMap(String json) {
		if (Utilities.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = obj.get(key);
				// JSON null is replaced with Java null, so callers can test with == null. The key
				// itself still stays in the map.
				map.put(key, value == JSONObject.NULL ? null : value);
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 取得Map中的值（字符串）
	 * @param map Map
	 * @param key 键
	 * @return 值的字符串，没有时""
	 */
	public static String getJsonValue(Map<String, Object> map, String key) {
		// map must not be null, and getMap returns null on bad input. A nested JSONObject or
		// JSONArray comes back as its JSON text through toString.
		return Utilities.nvl(map.get(key));
	}

	/**
	 * 对象转为JSON字符串。
	 * Map时转换其各项；其它对象时转换其getter的属性（值为null的属性除外）。
	 * @param obj Map或DTO
	 * @return JSON字符串
	 */
	public static String bean2json(Object obj) {
		if (obj instanceof Map) {
			return new JSONObject((Map<?, ?>) obj).toString();
		}
		JSONObject json = new JSONObject();
		try {
			for (Method m : obj.getClass().getMethods()) {
				String name = m.getName();
				if (name.startsWith("get") && name.length() > 3 && m.getParameterTypes().length == 0
						&& !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
					// putOpt skips null values, so a getter returning null adds no key. getClass
					// is excluded by the Object check above.
					json.putOpt(Character.toLowerCase(name.charAt(3)) + name.substring(4), m.invoke(obj));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return json.toString();
	}
}
