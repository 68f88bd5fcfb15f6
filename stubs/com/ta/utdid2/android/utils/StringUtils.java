// Plain stand-in for the UTDID device-id SDK's string helper (analytics service): the real emptiness check.
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
