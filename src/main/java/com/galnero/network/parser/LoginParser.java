/*
 * Copies the user's profile, session token and award prompt from the "data" object of a login
 * response into public fields. When "data" is missing, all fields keep their defaults.
 */
package com.galnero.network.parser;

import org.json.JSONObject;

public class LoginParser extends JsonParser {
    public long userId;
    public String name;
    public String mobile;
    public String nickname;
    public String avatar;
    public int showAward;
    public String awardTitle;
    public String awardMsg;
    public String token;
    public String rongcloudToken;
    public String rongcloudExpireTime;

    public int is_wx_bind;


    @Override
    public void parser(JSONObject json) throws Exception {
        if (json == null || "".equals(json))
            return;
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // user_id falls back to 0, and the string fields fall back to an empty string when
            // their keys are missing.
            userId = data.optLong("user_id",0L);
            mobile = data.optString("mobile");
            nickname = data.optString("nickname");
            avatar = data.optString("avatar");
            showAward = data.optInt("show_award");
            awardTitle = data.optString("award_title");
            awardMsg = data.optString("award_msg");

            token = data.optString("token");
            is_wx_bind = data.optInt("is_wx_bind");

            // rongcloudToken and rongcloudExpireTime are set only when rongcloud_param is an
            // object, and they stay null otherwise.
            if(data.has("rongcloud_param")){
                JSONObject rongcloudParam = data.optJSONObject("rongcloud_param");
                if (rongcloudParam != null) {
                    rongcloudToken = rongcloudParam.optString("token");
                    rongcloudExpireTime = rongcloudParam.optString("expire_time");
                }
            }

        }
    }

}
