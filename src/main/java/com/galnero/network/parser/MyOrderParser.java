/*
 * Fills myOrderInfo only when the reply has a data object; otherwise the field keeps its earlier
 * value, which is null on a new parser.
 */
package com.galnero.network.parser;

import com.galnero.entity.MyOrderInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单列表解析类: data.total_count and data.order_list[].order_number.
 */
public class MyOrderParser extends JsonParser {
    public MyOrderInfo myOrderInfo;

    @Override
    public void parser(JSONObject obj) throws Exception {
        if (obj == null) {
            return;
        }
        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj != null) {
            myOrderInfo = new MyOrderInfo();
            // total_count stays a string and reads "0" when it is absent.
            myOrderInfo.totalCount = dataObj.optString("total_count", "0");
            myOrderInfo.orderList = new ArrayList<>();
            // A missing order_list leaves an empty, non-null list.
            JSONArray orderArray = dataObj.optJSONArray("order_list");
            if (orderArray != null) {
                for (int i = 0; i < orderArray.length(); i++) {
                    MyOrderInfo.Order order = myOrderInfo.new Order();
                    // An entry without order_number gives an empty string, the default of
                    // optString.
                    order.orderNumber = orderArray.optJSONObject(i).optString("order_number");
                    myOrderInfo.orderList.add(order);
                }
            }
        }
    }
}
