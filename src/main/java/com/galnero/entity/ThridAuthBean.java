/*
 * Builds a channel-and-code JSON request body, taking the channel as a parameter rather than
 * fixing it as ThirdAuthBean does; the response data stays an untyped Object.
 */
package com.galnero.entity;

import com.galnero.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ThridAuthBean {

    public String code;
    public Object data;
    public String message;
    public String timestamp;

    public static String getApiJson(String channel, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("code", code);
            LogUtil.showLogE("okgo", "JSON=" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
