/*
 * Builds one TicketInfo from "data.ticket"; parserTicket is static, maps a single ticket object
 * and returns null when given none.
 */
package com.galnero.network.parser;

import com.galnero.entity.TicketInfo;

import org.json.JSONObject;

public class TicketInfoParser extends JsonParser{
	public TicketInfo ticketInfo;
	
	
	@Override
	public void parser(JSONObject jobject) throws Exception {
		if(jobject==null||"".equals(jobject)){
			return;
		}
		JSONObject dataObj = jobject.optJSONObject("data");
		if(dataObj!=null){
			JSONObject ticketObj = dataObj.optJSONObject("ticket");
			// ticketInfo becomes null when "ticket" is missing, since parserTicket returns null
			// for a null object.
			ticketInfo=parserTicket(ticketObj);
		}
	}
	
	public static TicketInfo parserTicket(JSONObject tickect){
		TicketInfo info=null;
		if(tickect!=null){
			info=new TicketInfo();
			String date=tickect.optString("start_date");
			String lineCode=tickect.optString("line_code");
			info.startDate=date;
			info.lineCode=lineCode;
			info.togLineId=tickect.optString("tog_line_id");
			info.ticketCode=tickect.optString("ticket_code");
			info.startTime=tickect.optString("start_time");
			info.onSiteName=tickect.optString("on_site_name");
			// Coordinates are kept as strings, not parsed as numbers.
			info.onSiteLng=tickect.optString("on_site_lng");
			info.onSiteLat=tickect.optString("on_site_lat");
			info.offSiteName=tickect.optString("off_site_name");
			info.offSiteLng=tickect.optString("off_site_lng");
			info.offSiteLat=tickect.optString("off_site_lat");
			info.isChecked=tickect.optString("is_checked");
			info.carNumber=tickect.optString("car_number");
			info.ticketColor=tickect.optString("ticket_color");
			info.hashCode=tickect.optString("hashcode");
			// Each parsed ticket counts as a single ticket.
			info.ticketCount = 1;
			// The whole ticket object is also kept as JSON text alongside the parsed fields.
			info.cacheJson = tickect.toString();
		}
		return info;
	}
	 
	
}
