/*
 * Answer to submitting a collected face photo, plus the builder for its request body.
 */
package com.selrivex.passenger.face.bean;

import com.galnero.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交采集的人脸照片
 */
public class FaceUploadBean {

    public String code;
    public Object data;
    public String message;
    public String timestamp;

    /**
     * 请求体 {"imgUrl": 上传后的人脸照片地址}
     */
    public static String getApiJson(String imgUrl) {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a null value, so a null imgUrl yields {} with no imgUrl key. The body
            // is logged before it is returned.
            json.put("imgUrl", imgUrl);
            LogUtil.showLogE("测试参数", "JSON=" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
