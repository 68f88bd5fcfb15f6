/*
 * Base class for response parsers: parser(String) builds a JSONObject and hands it to the
 * subclass's parser(JSONObject), and isEmpty tests a nested object.
 */
package com.galnero.common.network;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser {

    /**
     * 是否为空
     */
    public static final boolean isEmpty(JSONObject json, String key) {
        boolean iRet = true;
        try {
            JSONObject obj = json.optJSONObject(key);
            if (obj != null) {
                String str = obj.toString().trim();
                iRet = TextUtils.isEmpty(str);
                if (!iRet) {
                    iRet = "null".equalsIgnoreCase(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            iRet = true;
        }
        return iRet;
    }

    /**
     * Malformed JSON and any exception thrown by the subclass are printed and swallowed, so the
     * caller gets no sign that parsing failed.
     */
    public void parser(String result) {
        try {
            JSONObject json = new JSONObject(result);
            parser(json);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void parser(JSONObject json) throws Exception;
}
