/*
 * Tests strings for emptiness without failing on null: both null and "" count as empty, while a
 * string of spaces does not.
 */
package com.selrivex.passenger.qrcode.qr.utils;

/**
 * 字符串判空
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
