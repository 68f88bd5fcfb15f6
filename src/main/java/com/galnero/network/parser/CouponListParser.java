/*
 * Parses a coupon-list response. From data it takes total_count, turns unvalid_coupons_count into
 * a flag, and builds one CouponInfo per element of coupon_list. The fields it fills include the
 * ones the coupon screen reads for its line and price checks. When the object or data is absent it
 * returns early and keeps prior values. list stays null when no array arrives, and becomes empty
 * for an empty array.
 */
package com.galnero.network.parser;

import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.CouponInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListParser extends JsonParser {
    /**
     * Starts at 0 and is overwritten from total_count whenever data is present.
     */
    public int count = 0 ;
    /**
     * True only when unvalid_coupons_count is above zero. The list screen reads it to decide
     * whether to add the expired-coupon footer.
     */
    public boolean hasUnvalidCouponsCount;
    public ArrayList<CouponInfo> list;
    @Override
    public void parser(JSONObject object) throws Exception {
        if (object==null){
            return;
        }
        JSONObject data = object.optJSONObject("data");
        if (data == null){
            return;
        }

       // optInt yields 0 when total_count is missing or not numeric.
       count =  data.optInt("total_count");
       // A missing count defaults to 0. For example, 0 or -1 clears the flag and 3 sets it.
       int unvalid_coupons_count = data.optInt("unvalid_coupons_count",0);
       if (unvalid_coupons_count>0){
           hasUnvalidCouponsCount= true;
       }else {
           hasUnvalidCouponsCount = false;
       }
        JSONArray coupon_list = data.optJSONArray("coupon_list");
        if (coupon_list!=null){
            list = new ArrayList<>();
            int  couponList_size = coupon_list.length();
            for (int i = 0 ; i <couponList_size; i++){
                JSONObject optJSONObject = coupon_list.optJSONObject(i);
                CouponInfo couponInfo = new CouponInfo();
                couponInfo.couponId = optJSONObject.optLong("coupon_id");
                couponInfo.couponCode = optJSONObject.optString("coupon_code");
                couponInfo.couponTitle = optJSONObject.optString("coupon_title");
                couponInfo.price = optJSONObject.optDouble("price");
                couponInfo.startTime = TimeUtil.parseStringToDate(optJSONObject.optString("start_time"));
                couponInfo.endTime = TimeUtil.parseStringToDate(optJSONObject.optString("end_time"));
                couponInfo.claimTime = TimeUtil.parseStringToDate(optJSONObject.optString("claim_time"));
                couponInfo.useCondition =  optJSONObject.optString("use_condition");
                couponInfo.status = optJSONObject.optInt("status");
                couponInfo.lineType= optJSONObject.optString("line_type");
                // Without an explicit default, optDouble yields NaN when the key is absent.
                couponInfo.orderRealMoney= optJSONObject.optDouble("order_real_money");
                couponInfo.isValid = optJSONObject.optString("is_valid");
                couponInfo.mainType = optJSONObject.optInt("main_type");
                couponInfo.discount = optJSONObject.optString("discount");
                couponInfo.sponsorDesc = optJSONObject.optString("sponsor_desc");
                couponInfo.couponTypeDes = optJSONObject.optString("coupon_type_des");
                couponInfo.maxDeductionPrice =  optJSONObject.optDouble("max_deduction_price");
                // Read by the coupon lists' order checks (line, minimum price).
                couponInfo.useType = optJSONObject.optInt("use_type");
                // A missing line_id gives 0. That equals orderLineId when the coupon screen was
                // started without a line id.
                couponInfo.lineId = optJSONObject.optLong("line_id");
                // The explicit 0 default, unlike the NaN fallback of the price fields above, means
                // any non-negative order price meets a missing minimum.
                couponInfo.minOrderPrice = optJSONObject.optDouble("min_order_price", 0);
                list.add(couponInfo);
            }
        }
    }
}
