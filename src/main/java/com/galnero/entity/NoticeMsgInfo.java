/*
 * Fills an announcement from a JSON object. It reads the id from either of two keys and the times,
 * content, type and line id from fixed keys.
 */
package com.galnero.entity;

import com.galnero.common.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * 公告
 */
public class NoticeMsgInfo implements Serializable {
    public long id;
    public Date startTime;
    public Date endTime;
    public String content;
    public int announceType = 0;//类型,1:开通活动公告,2:特殊时段公告,3:恢复班次公告,0:无
    public long lineId;//约车班线id

    /**
     * Takes the id from announce_id, or from id when announce_id is absent, and with neither key
     * returns this unchanged. Both times are parsed with the pattern yyyy-MM-dd HH:mm:ss. A
     * missing announce_type reads as 0 through optInt. Any exception is printed and skips the
     * remaining fields, and this is returned on every path so calls can be chained.
     */
    public NoticeMsgInfo parse(JSONObject data) {
        try {
            if (data.has("announce_id")) {
                id = data.optLong("announce_id");
            } else if (data.has("id")) {
                id = data.optLong("id");
            } else {
                return this;
            }
            startTime = TimeUtil.converToDate(data.optString("start_time"), "yyyy-MM-dd HH:mm:ss");
            endTime = TimeUtil.converToDate(data.optString("end_time"), "yyyy-MM-dd HH:mm:ss");
            content = data.optString("content");
            announceType = data.optInt("announce_type");
            lineId = data.optLong("together_line_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
