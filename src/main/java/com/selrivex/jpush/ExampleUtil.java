package com.selrivex.jpush;

/**
 * Helpers for the push receiver.
 */
public class ExampleUtil {

    /** True for null, "" or text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
