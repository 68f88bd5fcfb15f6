/*
 * Builds a JSON body with a single type key and holds the result envelope.
 */
package com.galnero.entity;

import com.galnero.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyKnowAllBean {

    public String code;
    public Object data;
    public String message;
    public String timestamp;

    /**
     * Logs the built JSON before returning it. On JSONException the trace is printed and the text
     * of the object built so far is returned.
     */
    public static String getApiJson(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);

            LogUtil.showLogE("测试参数", "JSON=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
