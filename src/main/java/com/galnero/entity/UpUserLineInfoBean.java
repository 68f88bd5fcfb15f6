/*
 * Builds the JSON body that uploads a user's commute line, and declares the plain response
 * envelope (code, data, message, timestamp) returned for that upload. getApiJson always writes
 * enterpriseId, then adds the on-duty and off-duty attendance ids and the start and end address
 * text with coordinates only for arguments that are non-null. A null argument just leaves its keys
 * out of the payload. The result is logged and returned as a compact string.
 */
package com.galnero.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UpUserLineInfoBean {

    public String code;
    public Object data;
    public String message;
    public String timestamp;


    public static String getApiJson(CompanyWorkTimeBean.DataBean.OnDutyListBean onDutyListBean, CompanyWorkTimeBean.DataBean.OffDutyListBean offDutyListBean, AddressInfo startAddressInfo, AddressInfo endAddressInfo, String enterpriseId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enterpriseId", enterpriseId);
            if (onDutyListBean != null) {
                jsonObject.put("onDutyAttendId", onDutyListBean.id);
            }
            if (startAddressInfo != null) {
                // A mainAddress equal to the literal "我的位置" is a generic label, so the more
                // specific descAddress is sent instead. mainAddress must be non-null here, because
                // equals is called on it.
                if (startAddressInfo.mainAddress.equals("我的位置")) {
                    jsonObject.put("startAddress", startAddressInfo.descAddress);
                } else {
                    jsonObject.put("startAddress", startAddressInfo.mainAddress );
                }
                jsonObject.put("startLat", startAddressInfo.latitude);
                jsonObject.put("startLng", startAddressInfo.longitude);
            }
            if (offDutyListBean != null) {
                jsonObject.put("offDutyAttendId", offDutyListBean.id);
            }

            if (endAddressInfo != null) {
                if (endAddressInfo.mainAddress.equals("我的位置")) {
                    jsonObject.put("endAddress", endAddressInfo.descAddress);
                } else {
                    jsonObject.put("endAddress", endAddressInfo.mainAddress );
                }
                jsonObject.put("endLat", endAddressInfo.latitude);
                jsonObject.put("endLng", endAddressInfo.longitude);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiJson = jsonObject.toString();
        // Every call logs the full payload at error level under the tag "okgo: ".
        Log.e("okgo: ", "上传数据=" + apiJson);
        return apiJson;
    }

}
