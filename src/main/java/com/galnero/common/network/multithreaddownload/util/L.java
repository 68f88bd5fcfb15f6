/*
 * The one-argument d, i and w methods forward to their two-argument overloads under the fixed tag,
 * so whatever those overloads do applies to both call forms.
 */
package com.galnero.common.network.multithreaddownload.util;

public class L {
    private static final String TAG = "MultiThreadDownload";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void w(String message) {
        w(TAG, message);
    }

    // 日志输出已关闭，以下方法不做任何处理
    public static void e(String tagName,String message) {
    }

    public static void d(String tagName,String message) {
    }

    public static void i(String tagName,String message) {
    }

    public static void w(String tagName,String message) {
    }
}
