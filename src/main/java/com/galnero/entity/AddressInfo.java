/*
 * Holds one place, with its text, coordinates and city and area codes, plus flags used for list
 * display, and renders itself as JSON through toString. The constructors fill different subsets:
 * the six-argument one leaves cityName null and hasData false, while the eight-argument one sets
 * both.
 */
package com.galnero.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfo implements Serializable {
    /**
     * A fixed serialVersionUID means that adding or removing fields does not by itself make stored
     * or passed instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    public String mainAddress;
    public String descAddress;
    public String aDName;
    public double latitude;
    public double longitude;
    public String cityCode;
    public String startTime;
    public String amPmTime;//带上下午的字符串
    public String cityName;
    public String adcode;

    public String definiteAddress;//确定的地址
    public boolean hasData = false;
    public int addressType = 0;
    public int itemType = 0;

    public AddressInfo() {
    }

    public AddressInfo(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Longitude comes before latitude in the arguments, unlike the field order; swapping them
     * stores a wrong position without any error.
     */
    public AddressInfo(String mainAddress, String descAddress, double longitude, double latitude, String cityCode, String adcode) {
        this.cityCode = cityCode;
        this.adcode = adcode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.mainAddress = mainAddress;// 例如 深圳市宝安国际机场
        this.descAddress = descAddress;// 例如 广东省深圳市宝安区宝安机场周边道路
    }

    public AddressInfo(String mainAddress, String descAddress, double longitude, double latitude, String cityCode, String cityName, String adcode, boolean hasData) {
        this.mainAddress = mainAddress;// 例如 深圳市宝安国际机场
        this.descAddress = descAddress;// 例如 广东省深圳市宝安区宝安机场周边道路
        this.longitude = longitude;
        this.latitude = latitude;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.adcode = adcode;
        this.hasData = hasData;
    }

    /**
     * Writes fixed keys; org.json drops a key whose String value is null, so unset text fields are
     * left out, while lng and lat are always written (0.0 when never set).
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", mainAddress);
            jsonObject.put("lng", longitude);
            jsonObject.put("lat", latitude);
            jsonObject.put("address", descAddress);
            jsonObject.put("start_time", startTime);
            jsonObject.put("city_code", cityCode);
            // Left out when aDName is empty as well as when it is null.
            if (!TextUtils.isEmpty(aDName)) {
                jsonObject.put("ad_name", aDName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A length of 2 means the text is {}, which happens only when mainAddress is null and the
        // lng put throws; the method then returns an empty string instead.
        if (jsonObject.toString().length() <= 2) return "";
        return jsonObject.toString();
    }
}
