/*
 * Wraps java.net.URLEncoder so callers need not catch UnsupportedEncodingException; an unknown
 * charset name returns "" instead. encodeWithUtf8 uses UTF-8, and spaces become "+".
 */
package com.galnero.utils;

import java.io.UnsupportedEncodingException;

public class URLEncoder {
    /**
     * URL编码
     * @param value
     * @return
     */
    public static String encode(String value, String enc) {
        try {
            return java.net.URLEncoder.encode(value, enc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encodeWithUtf8(String value) {
        return encode(value,"UTF-8");
    }


}
