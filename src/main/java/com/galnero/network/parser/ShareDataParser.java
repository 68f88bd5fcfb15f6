/*
 * Extracts share settings from the data object of a response: URL, title, detail and an optional
 * subtitle go into public fields, and share_channel_list becomes a list of ShareInfo. parser
 * unwraps data and hands it to parserSharelJson, which can also be called directly with that inner
 * object.
 */
package com.galnero.network.parser;

import com.galnero.entity.ShareInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享数据解析
 */

public class ShareDataParser extends JsonParser {
    public List<ShareInfo> shareChannelList;
    public String shareDetail;
    public String shareSubTitle;
    public String shareTitle;
    public String shareUrl;

    @Override
    public void parser(JSONObject jsonObject) throws Exception {
        if (jsonObject != null && !"".equals(jsonObject)) {
            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            parserSharelJson(jsonObject1);
        }
    }

    public void parserSharelJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            shareUrl = jsonObject.optString("share_url");
            shareTitle = jsonObject.optString("share_title");
            shareDetail = jsonObject.optString("share_detail");
            // Only a present key overwrites shareSubTitle, so when it is absent the field keeps
            // null or a value from an earlier call, unlike the other strings, which become empty.
            if (jsonObject.has("share_sub_title")) {
                shareSubTitle = jsonObject.optString("share_sub_title");
            }

            JSONArray jsonArray = jsonObject.optJSONArray("share_channel_list");
            // Without a channel array shareChannelList is left as it was, possibly null.
            if (jsonArray != null) {
                shareChannelList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShareInfo shareInfo = new ShareInfo();
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    shareInfo.shareChannelId = jsonObj.optString("share_channel_id");
                    shareInfo.shareIcon = jsonObj.optString("share_icon");
                    shareInfo.shareTitle = jsonObj.optString("share_title");
                    shareInfo.shareDetail = jsonObj.optString("share_detail");
                    shareChannelList.add(shareInfo);
                }
            }
        }
    }
}
