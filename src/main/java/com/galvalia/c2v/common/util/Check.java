package com.galvalia.c2v.common.util;

/**
 * 输入检查类
 */
public class Check {

    /**
     * 必须输入检查. Null, "" and text of spaces only count as not entered.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 最大长度检查. True when str has at most maxLength characters; null passes.
     */
    public static boolean maxLength(String str, int maxLength) {
        return str == null || str.length() <= maxLength;
    }
}
