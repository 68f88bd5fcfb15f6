/*
 * Reads a line's daily schedule and its monthly tickets from a response into two lists, and
 * records the top-level "ret" code. Daily entries keep seat counts and prices as strings, while
 * monthly ones parse them as numbers. After both lists, the "remark" text is handed to SpUtil, so
 * every call that finds a "data" object also writes that shared value.
 */
package com.galnero.network.parser;

import com.galnero.entity.LineMonthScheduleInfo;
import com.galnero.entity.LineScheduleInfo;
import com.galnero.utils.SpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineScheduleListParser extends JsonParser {

    public int resultCode;
    public ArrayList<LineScheduleInfo> scheduleList;
    public ArrayList<LineMonthScheduleInfo> monthScheduleList;

    @Override
    public void parser(JSONObject json) throws Exception {
        if (json == null || "".equals(json))
            return;
        JSONObject dataJson = json.optJSONObject("data");
        // resultCode is read from the top level before "data" is checked, so it is set even when
        // "data" is absent. A missing "ret" gives 0.
        resultCode = json.optInt("ret");
        if (dataJson != null) {
            JSONArray lineArray = dataJson.optJSONArray("schedule_list");
            if (lineArray != null) {
                // Each list is created only when its array is present. An empty array gives an
                // empty list, and an absent one leaves the field null.
                scheduleList = new ArrayList<>();
                int len = lineArray.length();
                for (int i = 0; i < len; i++) {
                    LineScheduleInfo scheduleInfo = new LineScheduleInfo();
                    JSONObject itemJson = lineArray.optJSONObject(i);
                    scheduleInfo.date = itemJson.optString("date");
                    scheduleInfo.totalSeat = itemJson.optString("total_seat");
                    scheduleInfo.validSeat = itemJson.optString("valid_seat");
                    scheduleInfo.status = itemJson.optString("status");
                    scheduleInfo.originalPrice = itemJson.optString("original_price");
                    scheduleInfo.datePrice = itemJson.optString("date_price");
                    scheduleInfo.ticketStatus = itemJson.optInt("ticket_status");
                    scheduleInfo.daily_valid_seat = itemJson.optString("daily_valid_seat");
                    scheduleList.add(scheduleInfo);
                }
            }

            //月度票
            JSONArray monthArray = dataJson.optJSONArray("month_schedule_list");
            if (monthArray != null) {
                monthScheduleList = new ArrayList<>();
                int len = monthArray.length();
                for (int i = 0; i < len; i++) {
                    LineMonthScheduleInfo scheduleInfo = new LineMonthScheduleInfo();
                    JSONObject itemJson = monthArray.optJSONObject(i);
                    scheduleInfo.month = itemJson.optString("month");
                    scheduleInfo.startDate = itemJson.optString("start_date");
                    scheduleInfo.endDate = itemJson.optString("end_date");
                    scheduleInfo.dayCount = itemJson.optInt("day_count");
                    // optDouble without a fallback gives NaN for a missing or non-numeric value,
                    // unlike the int fields, which give 0.
                    scheduleInfo.originalPrice = itemJson.optDouble("original_price");
                    scheduleInfo.monthPrice = itemJson.optDouble("month_price");
                    scheduleInfo.totalSeat = itemJson.optInt("total_seat");
                    scheduleInfo.validSeat = itemJson.optInt("valid_seat");
                    scheduleInfo.status = itemJson.optInt("status");
                    scheduleInfo.ticketStatus = itemJson.optInt("ticket_status");
                    monthScheduleList.add(scheduleInfo);
                }
            }
            // A missing remark yields an empty string, and it is still passed to putString under
            // the key "remark".
            String remark = dataJson.optString("remark");
            SpUtil.getInstance().putString("remark",remark);
        }
    }
}
