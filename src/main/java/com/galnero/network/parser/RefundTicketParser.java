/*
 * Parses a refund-ticket response: msg from the top level, and from "data" the order number,
 * refund number, refund amount as a string and the dates that failed to refund.
 */
package com.galnero.network.parser;

import com.galnero.entity.RefundAmountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundTicketParser extends JsonParser {
	public String orderNumber;
	public String refundNumber;
	public String refundAmount;
	public String msg;
	public List<RefundAmountInfo.RefundFailInfo> failInfoList;
	@Override
	public void parser(JSONObject obj) throws Exception {
		if(obj==null||"".equals(obj)){
			return;
		}
		// msg is read before "data" is checked, so it is set even when data is missing.
		msg=obj.optString("msg");
		JSONObject dataObj = obj.optJSONObject("data");
		if(dataObj!=null){
			orderNumber=dataObj.optString("order_number");
			refundNumber=dataObj.optString("refund_number");
			refundAmount=dataObj.optString("refund_amount");
			JSONArray array=dataObj.optJSONArray("fail_info_list");
			if(array!=null){
				// failInfoList is only assigned when fail_info_list is present and otherwise stays
				// null on a new parser.
				failInfoList=new ArrayList<RefundAmountInfo.RefundFailInfo>();
				for(int i=0;i<array.length();i++){
					JSONObject temp=array.optJSONObject(i);
					RefundAmountInfo.RefundFailInfo info=new RefundAmountInfo().new  RefundFailInfo();
					info.startDate=temp.optString("start_date");
					failInfoList.add(info);
				}
			}
		}
		
	}

}
