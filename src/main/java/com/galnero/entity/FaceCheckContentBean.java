/*
 * Builds the JSON request body for a face check from a base64 image string, with imgUrl fixed to
 * empty and imgType fixed to "0".
 */
package com.galnero.entity;

import com.galnero.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCheckContentBean {

    public static String getApiJson(String base64Data){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("image", base64Data);
            jsonObject.put("imgUrl", "");
            jsonObject.put("imgType", "0");

            // The logged text contains the full base64 image, so it can be very long.
            LogUtil.showLogE("测试参数", "JSON=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
