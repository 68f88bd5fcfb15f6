/*
 * Parses the refund-list response into RefundOrderInfo objects, one per element of
 * "refund_order_list", each with its own list of sub-orders. Every field is kept as the raw string
 * from the JSON, amounts and times included, so no number or date conversion happens here. The
 * list is only created when the array is present; otherwise refundOrderList stays as it was, null
 * on a new parser.
 */
package com.galnero.network.parser;

import com.galnero.entity.RefundOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退票列表解析类
 */
public class RefundListParser extends JsonParser {
    public List<RefundOrderInfo> refundOrderList;
    /**
     * Scratch field reused per order; a new object is made on each pass, so list entries are
     * distinct and the field ends on the last order.
     */
    private RefundOrderInfo refundOrderInfo;

    @Override
    public void parser(JSONObject obj) throws Exception {
        if (obj == null || "".equals(obj)) {
            return;
        }
        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj != null) {
            JSONArray refundOrderListArray = dataObj.optJSONArray("refund_order_list");
            if (refundOrderListArray != null) {
                refundOrderList = new ArrayList<RefundOrderInfo>();
                for (int i = 0; i < refundOrderListArray.length(); i++) {
                    refundOrderInfo = new RefundOrderInfo();
                    JSONObject temp = refundOrderListArray.optJSONObject(i);
                    refundOrderInfo.refund_order_number = temp.optString("refund_order_number");
                    refundOrderInfo.create_time = temp.optString("create_time");
                    refundOrderInfo.item_num = temp.optString("item_num");
                    refundOrderInfo.price = temp.optString("price");
                    refundOrderInfo.refund_amount = temp.optString("refund_amount");
                    refundOrderInfo.status = temp.optString("status");
                    refundOrderInfo.custom_approve_time = temp.optString("custom_approve_time");
                    refundOrderInfo.finance_approve_time = temp.optString("finance_approve_time");
                    refundOrderInfo.apply_refund_time = temp.optString("apply_refund_time");
                    refundOrderInfo.refund_result_time = temp.optString("refund_result_time");
                    refundOrderInfo.pay_type = temp.optString("pay_type");
                    // A fresh sub-order list is made for each order but only attached when
                    // refund_sub_order_list exists, so an order without it keeps whatever default
                    // RefundOrderInfo gives that field.
                    ArrayList<RefundOrderInfo.RefundSubOrder> refundSubOrder = new ArrayList<RefundOrderInfo.RefundSubOrder>();
                    JSONArray refundSubOrderArray = temp.optJSONArray("refund_sub_order_list");
                    String start_date;
                    String sub_order_number;
                    if (refundSubOrderArray != null) {
                        int len = refundSubOrderArray.length();
                        for (int j = 0; j < len; j++) {
                            JSONObject refundSubOrderObject = refundSubOrderArray.optJSONObject(j);
                            start_date = refundSubOrderObject.optString("start_date");
                            sub_order_number = refundSubOrderObject.optString("sub_order_number");
                            // The enclosing instance of each sub-order is the order being built,
                            // tying every sub-order to its own order object.
                            RefundOrderInfo.RefundSubOrder info = refundOrderInfo.new RefundSubOrder();
                            info.start_date = start_date;
                            info.sub_order_number = sub_order_number;
                            refundSubOrder.add(info);
                        }
                        refundOrderInfo.refund_sub_order_list = refundSubOrder;
                    }
                    refundOrderList.add(refundOrderInfo);
                }

            }

        }
    }

}
