/*
 * Turns the data.log_list array of a response into CouponEarningsInfo records, one per entry, each
 * with id, type, message and creation time. The list is created only when log_list has entries and
 * is filled in array order.
 */
package com.galnero.network.parser;

import com.galnero.entity.CouponEarningsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponEarningsParser extends JsonParser {
    public int totalCount;
    /**
     * Null when data or log_list is absent or log_list is empty.
     */
    public List<CouponEarningsInfo>couponEarningsInfoList;
    @Override
    public void parser(JSONObject responseObject) throws Exception {
        if(null == responseObject || responseObject.equals("")) return;
        JSONObject dataObject = responseObject.optJSONObject("data");
        if (dataObject == null) return;
        JSONArray couponListArray = dataObject.optJSONArray("log_list");
        if(couponListArray != null && couponListArray.length() > 0){
            couponEarningsInfoList = new ArrayList<CouponEarningsInfo>();
            for (int i=0; i<couponListArray.length(); i++) {
                JSONObject couponObj = couponListArray.optJSONObject(i);
                CouponEarningsInfo couponEarningsInfo = new CouponEarningsInfo();
                couponEarningsInfo.id = couponObj.optInt("id");
                couponEarningsInfo.type = couponObj.optString("type");
                // The server's message key is stored in the description field.
                couponEarningsInfo.description = couponObj.optString("message");
                couponEarningsInfo.createTime = couponObj.optString("create_time");
                couponEarningsInfoList.add(couponEarningsInfo);
            }
        }
    }
}
