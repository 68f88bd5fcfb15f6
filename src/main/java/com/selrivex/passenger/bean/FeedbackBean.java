package com.selrivex.passenger.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交意见反馈
 */
public class FeedbackBean {

    public String code;
    public String message;
    public String timestamp;
    public Object data;

    /**
     * The body of FEEDBACK_INDEX (POST), with the keys the feedback list (FeedListBean rows)
     * reads back: anonymity, content, typeDesc, the passenger company, source, detailTypeDesc and
     * userId.
     */
    public static String getApiJson(boolean anonymity, String content, String typeDesc, String ownerEnterpriseId, String source, String detailTypeDesc, String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("anonymity", anonymity);
            json.put("content", content);
            json.put("typeDesc", typeDesc);
            json.put("ownerEnterpriseId", ownerEnterpriseId);
            json.put("source", source);
            json.put("detailTypeDesc", detailTypeDesc);
            json.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
