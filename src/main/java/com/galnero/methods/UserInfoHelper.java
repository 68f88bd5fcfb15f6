package com.galnero.methods;

import com.galnero.entity.UserInfo;

/**
 * Writes an edited user back to the stored login (UserInfo's prefs).
 */
public class UserInfoHelper {
    private static final UserInfoHelper instance = new UserInfoHelper();

    public static UserInfoHelper getInstance() {
        return instance;
    }

    public void setUserInfo(UserInfo userInfo) {
        UserInfo.setName(userInfo.name);
    }
}
