package com.galnero.utils;

import android.text.TextUtils;

/**
 * Number text from the server or a view; empty or malformed text counts as 0.
 */
public class DoubleAgent {

    public static double parseDouble(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
