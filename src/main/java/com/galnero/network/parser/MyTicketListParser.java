/*
 * Collapses a ticket-list response into one TicketInfo per line and start date, counting repeats.
 * Items are keyed by line_code concatenated with start_date. The first item for a key is fully
 * parsed by TicketInfoParser.parserTicket, and later ones only raise its ticketCount. The result
 * comes out of a HashMap, so its order follows hash iteration, not the response order.
 */
package com.galnero.network.parser;

import com.galnero.entity.TicketInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTicketListParser extends JsonParser {
    public List<TicketInfo> ticketList;
    @Override
    public void parser(JSONObject obj) throws Exception {
        if (obj == null || "".equals(obj))
            return;

        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj == null)
            return;

        JSONArray jsonArray = dataObj.optJSONArray("ticket_list");
        if (jsonArray == null)
            return;

        // ticketList stays null if data or ticket_list is missing, while an empty array gives an
        // empty list.
        ticketList = new ArrayList<>();
        int length = jsonArray.length();
        HashMap<String,TicketInfo> ticketMap = new HashMap<>();
        for (int i = 0; i < length; i++) {
            JSONObject itemObject = jsonArray.optJSONObject(i);
            String startTime = itemObject.optString("start_date");
            // Three items with line_code "L1" and the same start_date give one entry whose
            // ticketCount is two above the value parserTicket set.
            String key = itemObject.optString("line_code") + startTime;
            TicketInfo ticketInfo = ticketMap.get(key);
            if (ticketInfo != null) {
                ticketInfo.ticketCount++;
            } else {
                ticketInfo = TicketInfoParser.parserTicket(itemObject);
            }
            ticketMap.put(key,ticketInfo);
        }
        Set<Map.Entry<String, TicketInfo>> entrySet = ticketMap.entrySet();
        for (Map.Entry<String, TicketInfo> entry : entrySet) {
            ticketList.add(entry.getValue());
        }
    }
}
