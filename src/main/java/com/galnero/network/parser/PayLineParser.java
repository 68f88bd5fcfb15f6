/*
 * Parses the response to a line ticket purchase. PayParser first reads data.pay_order_info. This
 * class then reads the award fields, the order under data.order_info into a new LineOrderInfo, and
 * data.charge_info into token. Every read uses an org.json opt call, so a missing key yields ""
 * for text or 0 for numbers instead of throwing.
 */
package com.galnero.network.parser;

import com.galnero.entity.LineOrderInfo;

import org.json.JSONObject;

public class PayLineParser extends PayParser {
    /**
     * Not assigned when the response has no order_info object, so it is null on a fresh parser.
     */
    public LineOrderInfo orderInfo;
    /**
     * Filled from data.charge_info. If that value is a JSON object rather than a string, optString
     * yields its JSON text.
     */
    public String token;
    public String awardTitle;
    public String awardMsg;
    public int showAward;

    @Override
    public void parser(final JSONObject rootObject) throws Exception {
        // Runs before the null check below because PayParser returns early on a null root by
        // itself.
        super.parser(rootObject);
        if ((rootObject == null) || "".equals(rootObject)) {
            return;
        }
        final JSONObject dataObject = rootObject.optJSONObject("data");
        if (dataObject != null) {
            awardTitle = dataObject.optString("order_info");
            awardTitle = dataObject.optString("award_title");
            awardMsg = dataObject.optString("award_msg");
            // Becomes 0 when show_award is absent or not numeric.
            showAward = dataObject.optInt("show_award");
            final JSONObject orderInfoObject = dataObject.optJSONObject("order_info");
            if (orderInfoObject != null) {
                orderInfo = new LineOrderInfo();
                orderInfo.member_id = orderInfoObject.optString("member_id");
                orderInfo.mobile = orderInfoObject.optString("mobile");
                orderInfo.order_number = orderInfoObject.optString("order_number");
                orderInfo.create_time = orderInfoObject.optString("create_time");
                orderInfo.price = orderInfoObject.optString("price");
                orderInfo.real_price = orderInfoObject.optString("real_price");
                orderInfo.coupon_used = orderInfoObject.optString("coupon_used");
                orderInfo.coupon_price = orderInfoObject.optString("coupon_price");
                orderInfo.original_price = orderInfoObject.optString("original_price");
                // The count, distance, time, model, type and flag fields go through optInt and
                // become 0 when missing. Prices and IDs stay strings, so "" rather than 0 marks an
                // absent price.
                orderInfo.discount_price = orderInfoObject.optInt("discount_price");
                orderInfo.on_site_id = orderInfoObject.optString("on_site_id");
                orderInfo.off_site_id = orderInfoObject.optString("off_site_id");
                orderInfo.on_site_name = orderInfoObject.optString("on_site_name");
                orderInfo.off_site_name = orderInfoObject.optString("off_site_name");
                orderInfo.status = orderInfoObject.optString("status");
                orderInfo.is_refund = orderInfoObject.optString("is_refund");
                orderInfo.start_time = orderInfoObject.optString("start_time");
                orderInfo.tog_line_id = orderInfoObject.optString("tog_line_id");
                orderInfo.tog_line_name = orderInfoObject.optString("tog_line_name");
                orderInfo.line_code = orderInfoObject.optString("line_code");
                orderInfo.buy_count = orderInfoObject.optString("buy_count");
                orderInfo.mileage = orderInfoObject.optInt("mileage");
                orderInfo.take_time = orderInfoObject.optInt("take_time");
                orderInfo.line_card = orderInfoObject.optString("line_card");
                orderInfo.ticket_model = orderInfoObject.optInt("ticket_model");
                orderInfo.month_str = orderInfoObject.optString("month_str");
                orderInfo.ticket_type = orderInfoObject.optInt("ticket_type");
                orderInfo.pay_type = orderInfoObject.optInt("pay_type");
                orderInfo.pre_sale_flag = orderInfoObject.optInt("pre_sale_flag");
                orderInfo.pay_end_time = orderInfoObject.optString("pay_end_time");
                orderInfo.city_code = orderInfoObject.optString("city_code");
                orderInfo.line_type = orderInfoObject.optString("line_type");
                orderInfo.main_line_type = orderInfoObject.optString("main_line_type");
                orderInfo.insurance_amount = orderInfoObject.optString("insurance_amount");
                orderInfo.total_fee_fen = orderInfoObject.optString("total_fee_fen");
                // Separate from the fenqile_url that PayParser may set on payOrderInfo; the two
                // come from different objects in the response.
                orderInfo.fenqile_url = orderInfoObject.optString("fenqile_url");
                orderInfo.platform_id = orderInfoObject.optString("platform_id");
                orderInfo.descript = orderInfoObject.optString("descript");
                orderInfo.item_model = orderInfoObject.optString("item_model");
            }

            token = dataObject.optString("charge_info");

        }
    }

}
