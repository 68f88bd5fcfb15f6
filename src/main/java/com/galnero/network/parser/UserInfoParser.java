/*
 * Applies a user-profile response to the app's current UserInfo. info is the same object that GApp
 * holds, so the fields change in place for every reader. When no user is loaded, nothing is
 * written and info stays null.
 */
package com.galnero.network.parser;

import com.galnero.GApp;
import com.galnero.entity.UserInfo;

import org.json.JSONObject;

public class UserInfoParser extends JsonParser {
    public UserInfo info;

    @Override
    public void parser(JSONObject rootObject) throws Exception {
        if ((rootObject == null) || "".equals(rootObject)) {
            return;
        }
        JSONObject dataObject = rootObject.optJSONObject("data");
        if (dataObject != null && GApp.instance().getUserInfo() != null) {
            info = GApp.instance().getUserInfo();
            info.userId = dataObject.optInt("id");
            info.nickname = dataObject.optString("nickname");
            info.avatar = dataObject.optString("avatar");
            info.thumb_avatar = dataObject.optString("thumb_avatar");
            info.mobile = dataObject.optString("mobileNumber");
            // sex and role default to 0 when missing, and so do userId and is_wx_bind.
            info.sex = dataObject.optInt("sex", 0);
            info.role = dataObject.optInt("role", 0);
            info.is_wx_bind = dataObject.optInt("is_wx_bind");
        }
    }
}
