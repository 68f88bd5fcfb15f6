/*
 * Caches one writable SQLiteDatabase from DbHelper in a static field and fetches a new one when it
 * is missing or closed. close shuts it and clears the field, so the next open fetches again.
 */
package com.galnero.data.db;

import android.database.sqlite.SQLiteDatabase;

import com.galnero.common.utils.LogUtil;

/**
 * 数据库管理
 *
 */

public class DatabaseManager {

    private static final String TAG = "DatabaseManager";

    private static SQLiteDatabase db;

    public static SQLiteDatabase open() {
        if (db == null || !db.isOpen()) {
            db = DbHelper.getInstance().getWritableDatabase();
        }
        return db;
    }

    public static void close() {
        LogUtil.show(TAG, "close()");
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
