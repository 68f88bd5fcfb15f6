/*
 * Opens the app's SQLite database through one lazily created helper and defines its schema. The
 * first time the database is created, it runs the user and ticket statements held by UserInfoDB
 * and TicketInfoDB, then builds the address table inline. On a version upgrade only the address
 * table is dropped and rebuilt, so saved addresses are lost while the user and ticket tables stay
 * as they were.
 */
package com.galnero.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galnero.GApp;

/**
 * 用于数据库创建以及版本升级
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * file, and that method rebuilds only the address table.
     */
    private static final int DATABASE_VERSION = 9;

    private static String DATABASE_NAME = "shunbabus.db";

    /**
     * 单例
     */
    private static DbHelper helper;

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that threads racing on the first call still get the same single helper
     * instead of each building one.
     */
    public static synchronized DbHelper getInstance() {
        if (helper == null) {
            helper = new DbHelper(GApp.instance());
        }
        return helper;
    }

    /**
     * 创建三张表 1. 用户信息表 2. 车票表 3. 地址最新的表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserInfoDB.CREATE_TABLE_SQL);
        db.execSQL(TicketInfoDB.CREATE_TABLE_SQL);
        // The address schema is written out here and again in onUpgrade; the two copies must
        // match, or fresh installs and upgraded ones end up with different columns.
        String sql_newTable = "CREATE TABLE address_new_table ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "mainAddress CHAR,"
                + "descAddress CHAR,"
                + "adName CHAR,"
                + "adcode CHAR,"
                + "lat  DOUBLE,"
                + "lng  DOUBLE,"
                + "cityName CHAR,"//城市名称字段
                + "cityCode CHAR"
                + ");";
        db.execSQL(sql_newTable);
    }

    /**
     * 升级时重建地址表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("测试数据库: ", "数据库onUpgrade");
        // Dropping first lets the CREATE TABLE below succeed even though the table already exists
        // from an earlier version.
        db.execSQL("DROP TABLE IF EXISTS address_new_table");
        String sql_newTable = "CREATE TABLE address_new_table ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "mainAddress CHAR,"
                + "descAddress CHAR,"
                + "adName CHAR,"
                + "adcode CHAR,"
                + "lat  DOUBLE,"
                + "lng  DOUBLE,"
                + "cityName CHAR,"//城市名称字段
                + "cityCode CHAR"
                + ");";
        db.execSQL(sql_newTable);
    }
}
