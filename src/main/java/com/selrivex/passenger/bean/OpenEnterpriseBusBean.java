/*
 * Reads the answer to an enterprise shuttle application and builds its request body.
 */
package com.selrivex.passenger.bean;

import com.galnero.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to an application for an enterprise shuttle, in the {code,message} envelope or the older
 * {ret,msg} one.
 */
public class OpenEnterpriseBusBean {

    public String code;
    public String message;
    public String timestamp;
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Builds {companyName, phone, contact, companyScale} as JSON text and logs it. org.json drops
     * a null value on put, so a null argument leaves its key out instead of sending null.
     */
    public static String getApiJson(String companyName, String phone, String contact, String companyScale) {
        JSONObject json = new JSONObject();
        try {
            json.put("companyName", companyName);
            json.put("phone", phone);
            json.put("contact", contact);
            json.put("companyScale", companyScale);

            LogUtil.showLogE("测试参数", "JSON=" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
