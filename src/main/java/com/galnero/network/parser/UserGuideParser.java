/*
 * Parses user-guide messages from "data.msg_list" into UserGuideInfo entries, each with an
 * optional condition that may hold a position circle, a time window, a line id and a start date.
 * Returns early when "data" is missing, leaving userGuideInfoList unchanged.
 */
package com.galnero.network.parser;

import com.galnero.entity.UserGuideInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新手向导 解析类
 */
public class UserGuideParser extends JsonParser{
	public List<UserGuideInfo> userGuideInfoList;
	
	@Override
	public void parser(JSONObject jobject) throws Exception {
		if(jobject==null||"".equals(jobject)){
			return;
		}
		JSONObject dataObj = jobject.optJSONObject("data");
		if(dataObj==null){
			return;
		}
		JSONArray msgListArray =dataObj.optJSONArray("msg_list");
		if(msgListArray!=null){
			userGuideInfoList=new ArrayList<UserGuideInfo>();
			for(int i=0;i<msgListArray.length();i++){
				JSONObject msgObj =msgListArray.optJSONObject(i);
				UserGuideInfo info=new UserGuideInfo();
				info.id=msgObj.optString("id");
				info.type=msgObj.optInt("type");
				info.text=msgObj.optString("text");
				info.fadeAway=msgObj.optInt("fadeaway");
				JSONObject condObj =msgObj.optJSONObject("condition");
				if(condObj!=null){
					// Condition, Position and TimeZone are inner classes, so each is created
					// through the message it belongs to.
					UserGuideInfo.Condition condition=info.new  Condition();
					JSONObject posObj =condObj.optJSONObject("position");
					if(posObj!=null){
						UserGuideInfo.Position position=info.new Position();
						// No default is given, so a missing lat or lng reads as NaN; a missing
						// radius reads as 0.
						position.lat=posObj.optDouble("lat");
						position.lng=posObj.optDouble("lng");
						position.radius=posObj.optInt("radius");
						// Stored in the field named positon.
						condition.positon=position;
					}
					JSONObject timeZoneObj = condObj.optJSONObject("time_zone");
					if(timeZoneObj!=null){
						UserGuideInfo.TimeZone timeZone=info.new  TimeZone();
						// Missing start or end times read as 0.
						timeZone.startTime=timeZoneObj.optLong("start_time");
						timeZone.endTime=timeZoneObj.optLong("end_time");
						condition.timeZone=timeZone;
					}
					condition.togetherLineID=condObj.optString("together_line_id");
					condition.startDate=condObj.optString("start_date");
					// A message without "condition" leaves info.condition unset.
					info.condition=condition;
				}
				userGuideInfoList.add(info);
			}
		}
	}
	
}
