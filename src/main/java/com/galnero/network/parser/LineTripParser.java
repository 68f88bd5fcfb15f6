/*
 * Builds one LineTripInfo from the "trip_info" object inside "data", converting its time strings
 * to dates with TimeUtil.getServerDate. tripInfo stays null when either object is missing.
 */
package com.galnero.network.parser;

import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.LineTripInfo;
import com.galnero.utils.StringUtil;

import org.json.JSONObject;

public class LineTripParser extends JsonParser {
    public LineTripInfo tripInfo;
    @Override
    public void parser(JSONObject json) throws Exception {
        if (json == null || "".equals(json))
            return;
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            JSONObject tripJson = dataJson.optJSONObject("trip_info");
            if (tripJson != null) {
                tripInfo = new LineTripInfo();
                tripInfo.lineCode = tripJson.optString("line_code");
                tripInfo.carStatus = tripJson.optInt("car_status");
                tripInfo.carNumber = tripJson.optString("car_number");
                tripInfo.boardStatus = tripJson.optInt("board_status");
                // start_time and end_time are converted only when they are present, not JSON null
                // and not empty. Otherwise the field keeps its default.
                if (!tripJson.isNull("start_time")) {
                    String timeStr = tripJson.optString("start_time");
                    if (!StringUtil.isEmptyString(timeStr)){
                        tripInfo.startTime = TimeUtil.getServerDate(timeStr);
                    }
                }
                if (!tripJson.isNull("end_time")) {
                    String timeStr = tripJson.optString("end_time");
                    if (!StringUtil.isEmptyString(timeStr)){
                        tripInfo.endTime = TimeUtil.getServerDate(timeStr);
                    }
                }
                // Position falls back to 0.0 for a missing lat or lng.
                tripInfo.lat = tripJson.optDouble("lat", 0.00);
                tripInfo.lng = tripJson.optDouble("lng", 0.00);
                // bearing is read as a double and narrowed to float, and is 0 when missing.
                tripInfo.bearing = (float)tripJson.optDouble("bearing", 0.00);
                tripInfo.driverId = tripJson.optLong("driver_id");
                // last_time is guarded with has instead of isNull and is read with getString. A
                // missing key skips the read, and an empty value skips the conversion.
                if (tripJson.has("last_time")) {
                    String lastTime = tripJson.getString("last_time");
                    if (!StringUtil.isEmptyString(lastTime)){
                        tripInfo.lastUpdateTime = TimeUtil.getServerDate(lastTime);
                    }
                }
            }
        }
    }
}
