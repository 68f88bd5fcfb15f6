/*
 * Extracts the order numbers of unpaid orders from data.order_list into orderList, one
 * UnPayOrderInfo per array entry, kept in array order.
 */
package com.galnero.network.parser;

import com.galnero.entity.UnPayOrderInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询当前未支付订单列表解析类
 *
 */
@SuppressWarnings("rawtypes")
public class UnPayOrdersParser extends JsonParser {

	/**
	 * Reused on each loop pass; after parsing it refers to the last entry added.
	 */
	private UnPayOrderInfo info;// 订单信息
	public ArrayList<UnPayOrderInfo> orderList;// 订单列表

	@Override
	public void parser(JSONObject jsonObject) throws Exception {
		if (jsonObject == null) {
			return;
		}
		JSONObject data = jsonObject.optJSONObject("data");
		if (data == null) {
			return;
		}
		JSONArray jsonArray = data.optJSONArray("order_list");
		if (jsonArray == null) {
			return;
		}
		orderList = new ArrayList<>();
		int length = jsonArray.length();
		JSONObject jsonObj;
		for (int i = 0; i < length; i++) {
			jsonObj = jsonArray.optJSONObject(i);
			info = new UnPayOrderInfo();
			// Only order_number is read; an absent key gives an empty string.
			info.orderNumber = jsonObj.optString("order_number");// 订单编号
			orderList.add(info);
		}
	}
}
