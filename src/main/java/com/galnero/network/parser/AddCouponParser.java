/*
 * Turns a response object into CouponInfo entries. It reads data.coupon_list and copies each
 * element's coupon fields into couponList, parsing the three time strings through TimeUtil. If the
 * object, data or array is absent it returns without touching couponList, so callers must allow
 * couponList to be null.
 */
package com.galnero.network.parser;

import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.CouponInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加优惠或红包
 */
public class AddCouponParser extends JsonParser {
    public ArrayList<CouponInfo> couponList;
    /**
     * Holds the element being built. Each loop pass assigns a fresh instance, so list entries are
     * distinct objects.
     */
    private CouponInfo couponInfo;
    @Override
    public void parser(JSONObject object) throws Exception {
        if (object==null){
            return;
        }
        JSONObject data = object.optJSONObject("data");
        if (data == null){
            return;
        }
        JSONArray coupon_list = data.optJSONArray("coupon_list");
        if (coupon_list!=null){
            // Each call that finds the array replaces any earlier list, and an empty array yields
            // an empty list.
            couponList = new ArrayList<>();
           int  couponList_size = coupon_list.length();
           for (int i = 0 ; i <couponList_size; i++){
               couponInfo = new CouponInfo();
               JSONObject optJSONObject = coupon_list.optJSONObject(i);
               // The optX calls fall back to defaults instead of throwing: 0 for numbers, NaN for
               // optDouble, and an empty string for optString.
               couponInfo.couponId = optJSONObject.optLong("coupon_id");
               couponInfo.couponCode = optJSONObject.optString("coupon_code");
               couponInfo.couponTitle = optJSONObject.optString("coupon_title");
               couponInfo.price = optJSONObject.optDouble("price");
               couponInfo.startTime = TimeUtil.parseStringToDate(optJSONObject.optString("start_time"));
               couponInfo.endTime = TimeUtil.parseStringToDate(optJSONObject.optString("end_time"));
               couponInfo.claimTime = TimeUtil.parseStringToDate(optJSONObject.optString("claim_time"));
               couponInfo.useCondition =  optJSONObject.optString("use_condition");
               couponInfo.status = optJSONObject.optInt("status");
               couponList.add(couponInfo);
           }
        }
    }
}
