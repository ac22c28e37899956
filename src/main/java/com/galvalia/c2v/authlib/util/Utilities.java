package com.galvalia.c2v.authlib.util;

/**
 * 共通工具类
 */
public class Utilities {
	/**
	 * 判断两个字符串是否相等（两者都为null时相等）
	 * @param str1 字符串1
	 * @param str2 字符串2
	 * @return 相等时true
	 */
	public static boolean isEqual(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * 判断字符串是否为空
	 * @param str 字符串
	 * @return null或""时true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 对象转为字符串，null时返回""
	 * @param obj 对象
	 * @return 字符串
	 */
	public static String nvl(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * 对象转为字符串，null时返回null
	 * @param obj 对象
	 * @return 字符串
	 */
	public static String toStringIfNull(Object obj) {
		return obj == null ? null : obj.toString();
	}

	/**
	 * 字符串转为long，无法转换时返回0
	 * @param str 字符串
	 * @return 数值
	 */
	public static long formatLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 字节数组转为十六进制字符串（小写）
	 * @param bytes 字节数组
	 * @return 十六进制字符串
	 */
	public static String toHexString(byte[] bytes) {
		return toHexString(bytes, bytes.length);
	}

	/**
	 * 字节数组的前length个字节转为十六进制字符串（小写）
	 * @param bytes 字节数组
	 * @param length 转换的字节数
	 * @return 十六进制字符串
	 */
	public static String toHexString(byte[] bytes, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(Character.forDigit((bytes[i] >> 4) & 0x0F, 16));
			sb.append(Character.forDigit(bytes[i] & 0x0F, 16));
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串转为字节数组
	 * @param hex 十六进制字符串（大小写均可）
	 * @return 字节数组
	 */
	public static byte[] hexString2ByteArray(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
