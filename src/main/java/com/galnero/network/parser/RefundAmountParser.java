/*
 * Parses a refund-amount response into ret and msg from the top level and a RefundAmountInfo
 * holding totals and per-date failures from "data".
 */
package com.galnero.network.parser;

import com.galnero.entity.RefundAmountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundAmountParser extends JsonParser {
	public int ret;
	public String msg;
	public RefundAmountInfo info;
	private List<RefundAmountInfo.RefundFailInfo> failInfoList;

	@Override
	public void parser(JSONObject obj) throws Exception {
		if (obj == null || "".equals(obj)) {
			return;
		} 
		JSONObject dataObj = obj.optJSONObject("data");
		// ret and msg come from the outer object, so they are set even when "data" is missing.
		ret=obj.optInt("ret");
		msg=obj.optString("msg");
		if(dataObj!=null){
			info=new RefundAmountInfo();
			// No default is given, so a missing amount reads as NaN.
			info.refundTotal=dataObj.optDouble("refund_total");
			info.refundAmount=dataObj.optDouble("refund_amount");
			info.refundCharge=dataObj.optDouble("refund_charge");
			JSONArray failInfoListArray = dataObj.optJSONArray("fail_info_list");
			if(failInfoListArray!=null){
				failInfoList=new ArrayList<RefundAmountInfo.RefundFailInfo>();
				for(int i=0;i<failInfoListArray.length();i++){
					JSONObject temp=failInfoListArray.optJSONObject(i);
					// RefundFailInfo is an inner class and needs an enclosing instance; a new
					// throwaway RefundAmountInfo serves as it, not info.
					RefundAmountInfo.RefundFailInfo failInfo=new RefundAmountInfo().new  RefundFailInfo();
					failInfo.startDate=temp.optString("start_date");
					failInfoList.add(failInfo);
				}
				info.failInfoList=failInfoList;
			}
		}
	}
}
