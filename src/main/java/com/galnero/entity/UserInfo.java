/*
 * Keeps the logged-in user's session in the SpUtil key-value store under the keys "hasLogin",
 * "token", "user_id", "mobile", "name", "avatar" and "sex". saveUserInfo writes all of them at
 * login, clearUserInfo overwrites them with empty values, and the single-key setters and getters
 * read or update one key at a time. The instance fields are a separate serializable profile that
 * none of the static methods read or write. getMobile also posts a RefreshUserMobileEvent on the
 * default EventBus each time it is called.
 */
package com.galnero.entity;

import com.galnero.utils.SpUtil;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class UserInfo implements Serializable {
    /**
     * Holds the same string as the "mobile" key, but the methods below use the literal directly.
     */
    public static final String MOBILE_TAG = "mobile";
    /**
     * Codes for the sex field and the "sex" key; 0 after clearUserInfo means unset.
     */
    public static final int SEX_MAN = 1;
    public static final int SEX_WOMEN = 2;

    public long userId;
    public String name;
    public String mobile;
    public String nickname;
    public String avatar;
    public String thumb_avatar;
    public int sex;
    public int role;
    public int is_wx_bind;

    // 保存用户信息
    public static void saveUserInfo(String token, long id, String mobile, String name, String avatar, int sex) {
        SpUtil spUtil = SpUtil.getInstance();
        // The login flag is stored as the string "1" rather than a boolean, and hasLogin compares
        // against exactly that string.
        spUtil.putString("hasLogin", "1");
        spUtil.putString("token", token);
        spUtil.putLone("user_id", id);
        spUtil.putString("mobile", mobile);
        spUtil.putString("name", name);
        spUtil.putString("avatar", avatar);
        spUtil.putInt("sex", sex);
    }

    /**
     * Updates only the "mobile" key and leaves the rest of the session as it is.
     */
    public static void refreshPhome(String mobile) {
        SpUtil spUtil = SpUtil.getInstance();
        spUtil.putString("mobile", mobile);
    }

    // 清空用户信息
    public static void clearUserInfo() {
        SpUtil spUtil = SpUtil.getInstance();
        // Keys are overwritten with "0", empty strings and zeros rather than removed, so the
        // getters return these blanks after logout.
        spUtil.putString("hasLogin", "0");
        spUtil.putString("token", "");
        spUtil.putLone("user_id", 0L);
        spUtil.putString("mobile", "");
        spUtil.putString("name", "");
        spUtil.putString("avatar", "");
        spUtil.putInt("sex", 0);
    }

    public static void setName(String name) {
        SpUtil spUtil = SpUtil.getInstance();
        spUtil.putString("name", name);
    }

    public static void setSex(int sex) {
        SpUtil spUtil = SpUtil.getInstance();
        spUtil.putInt("sex", sex);
    }

    public static void setAvatar(String avatar) {
        SpUtil spUtil = SpUtil.getInstance();
        spUtil.putString("avatar", avatar);
    }


    // 判断是否登陆
    public static boolean hasLogin() {
        // Any stored value other than "1" counts as logged out, including the "0" written by
        // clearUserInfo.
        if (SpUtil.getInstance().getString("hasLogin").equals("1")) {
            return true;
        } else {
            return false;
        }
    }


    // 电话
    public static String getMobile() {
        // The event is posted before the read, so every lookup of the number also notifies its
        // subscribers.
        EventBus.getDefault().post(new RefreshUserMobileEvent(true));
        return SpUtil.getInstance().getString("mobile");
    }

    //userId
    public static long getUserId() {
        return SpUtil.getInstance().getLone("user_id");
    }

    //name
    public static String getName() {
        return SpUtil.getInstance().getString("name");
    }

    //avatar
    public static String getAvatar() {
        return SpUtil.getInstance().getString("avatar");
    }

    /**
     * The value is stored as an int and widened to long on return.
     */
    public static long getSex() {
        return SpUtil.getInstance().getInt("sex");
    }

}
