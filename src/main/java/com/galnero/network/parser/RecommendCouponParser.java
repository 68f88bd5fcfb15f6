/*
 * Reads the recommend-coupon response: a type and description from "data", plus one CouponInfo
 * built from "coupon_data" when that object is present. When it is absent couponInfo stays null on
 * a new parser, so callers must check it before use.
 */
package com.galnero.network.parser;

import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.CouponInfo;

import org.json.JSONObject;

/**
 * 是否推荐领取的优惠券
 */
public class RecommendCouponParser extends JsonParser {
	public String type;
	public String desc;
	public CouponInfo couponInfo;

	@Override
	public void parser(JSONObject jobject) throws Exception {
		if (jobject == null || "".equals(jobject)) {
			return;
		}

		JSONObject dataObj = jobject.optJSONObject("data");
		if (dataObj != null) {
			type = dataObj.optString("type");
			desc = dataObj.optString("desc");
			JSONObject coupobObj = dataObj.optJSONObject("coupon_data");
			if (coupobObj != null) {
				couponInfo = new CouponInfo();
				couponInfo.couponId = coupobObj.optLong("coupon_id");
				couponInfo.couponCode = coupobObj.optString("coupon_code");
				couponInfo.couponTitle = coupobObj.optString("coupon_title");
				couponInfo.price = coupobObj.optDouble("price", 0);
				// All three times go through TimeUtil.parseStringToDate; a missing key passes it
				// an empty string.
				couponInfo.startTime = TimeUtil.parseStringToDate(coupobObj
						.optString("start_time"));
				couponInfo.endTime = TimeUtil.parseStringToDate(coupobObj
						.optString("end_time"));
				couponInfo.claimTime = TimeUtil.parseStringToDate(coupobObj
						.optString("claim_time"));
				couponInfo.useCondition = coupobObj
						.optString("use_condition");
				couponInfo.status = coupobObj.optInt("status");
				couponInfo.lineType = coupobObj.optString("line_type"); 
				// Unlike price, no default is given here, so a missing order_real_money reads as
				// NaN rather than 0.
				couponInfo.orderRealMoney =coupobObj.optDouble("order_real_money");
			}
		}
	}
}
