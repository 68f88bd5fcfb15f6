/*
 * Collects member messages from the "msg_list" array of a response's "data" object and records
 * "last_msg_id". Each message keeps its time both as the raw string and as a date from
 * TimeUtil.getServerDate.
 */
package com.galnero.network.parser;

import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.MemberMessageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberMessageParser extends JsonParser {
    public int lastMsgId;
    /**
     * The list is created with the parser and is only appended to. It is never null, it stays
     * empty when no messages arrive, and parsing twice with one instance adds both batches.
     */
    public ArrayList<MemberMessageInfo> memberMessageInfoList = new ArrayList<>();
    @Override
    public void parser(JSONObject json) throws Exception {
        if (json == null || "".equals(json))
            return;
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // last_msg_id gives 0 when missing.
            lastMsgId = data.optInt("last_msg_id");
            JSONArray msgList = data.optJSONArray("msg_list");
            if(msgList != null && msgList.length() > 0){
                for (int i = 0; i < msgList.length(); i++) {
                    JSONObject member = msgList.optJSONObject(i);
                    MemberMessageInfo messageInfo = new MemberMessageInfo();
                    int messageId = member.optInt("msg_id");
                    String title = member.optString("title");
                    String content = member.optString("content");
                    String time = member.optString("msg_time");
                    int msgType = member.optInt("msg_type");
                    String url = member.optString("url");
                    messageInfo.setContent(content);
                    messageInfo.setMessageId(messageId);
                    messageInfo.setTitle(title);
                    messageInfo.setMessageTime(time);
                    messageInfo.setMsgType(msgType);
                    messageInfo.setUrl(url);
                    // A missing msg_time gives an empty string, which is still passed to
                    // getServerDate.
                    messageInfo.setMessageDate(TimeUtil.getServerDate(time));
                    memberMessageInfoList.add(messageInfo);
                }
            }
        }
    }
}
