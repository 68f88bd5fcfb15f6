/*
 * Defines the user table's columns and the CREATE TABLE statement run by DbHelper.onCreate; the
 * mobile column is written inline instead of through a key constant.
 */
package com.galnero.data.db;

public class UserInfoDB {
    private static final String KEY_ID = "_id";
    private static final String KEY_UID = "userId";
    private static final String KEY_NICK_NAME = "nickname";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_THUMB_AVATAR = "thumb_avatar";
    private static final String KEY_SEX = "sex";

    /**
     * Not final, so it is set in textual order and must stay above CREATE_TABLE_SQL.
     */
    private static String TABLE_NAME = "user";

    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
            + " ("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + KEY_UID + " LONG,"
            + "mobile CHAR(30)," + KEY_NICK_NAME + " CHAR," + KEY_AVATAR
            + " CHAR," + KEY_THUMB_AVATAR + " CHAR," + KEY_SEX + " INTEGER"
            + ");";
}
