package com.galvalia.c2v.common.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not.
     */
    public static boolean isEqual(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equals(str2);
    }

    /**
     * True for null and "". Blank text such as " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Returns "" for null, otherwise the object's toString.
     */
    public static String nvl(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * Unlike nvl, null stays null.
     */
    public static String toStringIfNull(Object obj) {
        return obj == null ? null : obj.toString();
    }

    /**
     * 转换为整数，无法转换时返回0
     */
    public static int formatInt(Object obj) {
        return formatInt(obj, 0);
    }

    /**
     * Parses the trimmed toString of obj, so both 3 and "3" give 3. Null or text that is not an
     * integer gives defaultValue.
     */
    public static int formatInt(Object obj, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Despite the name, this turns an int into its decimal String.
     */
    public static String parseInt(int value) {
        return String.valueOf(value);
    }
}
