/*
 * Builds the JSON request body for adding a schedule entry. getJson copies the address text and
 * coordinates of a start and an end AddressInfo, plus the times and enterprise name, into a new
 * instance, then serializes it with Gson and logs it. getAddressInfo picks which text of an
 * AddressInfo becomes the stored address.
 */
package com.galnero.entity;

import android.util.Log;

import com.google.gson.Gson;

public class SchedualAddBean {
    //       "startAddress	否	string 始发地
    //        "startLat": 纬度 startLng"
    //        "endAddress": "目的地
    //        "endLat": 目的地纬度 endLng"
    //        "startTime": "开始时间
    //        "endTime": "结束时间
    //        "enterpriseName": "企业名称
    public String startAddress;
    /**
     * Gson writes these field names as the JSON keys, so renaming a field changes the request
     * body.
     */
    public double startLat;
    public double startLng;

    public String endAddress;
    public double endLat;
    public double endLng;
    public String startTime;
    public String endTime;
    public String enterpriseName;

    //获取日程安排的地址信息
    public static String getAddressInfo(AddressInfo mStartAddressInfo) {
        String address = "";
        // When the main label is the literal 我的位置, the descriptive address is used instead; a null
        // mainAddress throws NullPointerException here.
        if (mStartAddressInfo.mainAddress.equals("我的位置")) {
            address = mStartAddressInfo.descAddress;
        } else {
            address = mStartAddressInfo.mainAddress;
        }
        return address;
    }

    /**
     * Both AddressInfo arguments must be non-null because their fields are read directly; null
     * times or name are left out of the output, since Gson skips null fields by default.
     */
    public static String getJson(AddressInfo mStartAddressInfo, AddressInfo mEndAddressInfo, String startTime, String endTime, String enterpriseName) {
        SchedualAddBean addBean = new SchedualAddBean();
        addBean.startAddress = getAddressInfo(mStartAddressInfo);
        addBean.startLat = mStartAddressInfo.latitude;
        addBean.startLng = mStartAddressInfo.longitude;

        addBean.endAddress = getAddressInfo(mEndAddressInfo);
        addBean.endLat = mEndAddressInfo.latitude;
        addBean.endLng = mEndAddressInfo.longitude;
        addBean.startTime = startTime;
        addBean.endTime = endTime;
        addBean.enterpriseName = enterpriseName;

        Gson gson = new Gson();
        String json = gson.toJson(addBean);
        Log.e("okgo: ", "json=" + json);
        return json;
    }
}
