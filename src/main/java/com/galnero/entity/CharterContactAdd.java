package com.galnero.entity;

import android.widget.ImageView;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CharterContactAdd implements Serializable {
    public String code;//	状态码	是	String	200 成功
    public Object data;//	联系人列表	否	ContactsInfo.data	具体见ContactsInfo
    public String message;//	提示语	否	String	具体见对应错误码说明
    public String server_time;//	服务器时间	是	Long	13位时间戳

    /**
     * Builds the add-contact request body. ivIsCheck's tag must be a Boolean: a null tag throws
     * NullPointerException on unboxing, and any other type throws ClassCastException. Neither is
     * caught here. Null strings are left out by JSONObject.put.
     */
    public static JSONObject getApiJson(String companyName, ImageView ivIsCheck, String linkMan, String mobile, String taxNo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyName", companyName);//	公司名称	是
            jsonObject.put("linkMan", linkMan);//	联系人	是
            jsonObject.put("mobile", mobile);//	手机号	是
            jsonObject.put("taxNo", taxNo);//	税号	否
            jsonObject.put("defaultOption", (boolean) ivIsCheck.getTag());//	是否默认联系人	是	Boolean
        } catch (JSONException e) {
            // On JSONException the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
