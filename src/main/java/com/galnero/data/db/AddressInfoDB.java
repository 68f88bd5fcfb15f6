/*
 * Keeps a newest-first history of searched addresses in one SQLite table, keyed in practice by
 * latitude and longitude together. saveSearchAddress is the only insert path. It moves a repeated
 * location to the top, or adds a new one, removing the oldest row once five exist. Reads sort by
 * _id descending and so rely on newer rows getting larger ids. Rows are written through toValues
 * and read back through parser. Every method takes its connection from DatabaseManager.open.
 */
package com.galnero.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galnero.entity.AddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录数据库操作类
 *
 */

public class AddressInfoDB {

    public static final String TABLE_NAME = "address_new_table";

    private static final String KEY_ID = "_id";
    private static final String KEY_MAIN_ADDRESS = "mainAddress";
    private static final String KEY_DESC_ADDRESS = "descAddress";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";
    private static final String KEY_CITY_CODE = "cityCode";
    private static final String KEY_CITY_NAME = "cityName";
    private static final String KEY_AD_NAME = "adName";
    private static final String KEY_AD_CODE = "adcode";

    /**
     * Public so the table can be created from this schema; nothing in it makes lat and lng unique,
     * so the methods below keep that pairing unique themselves.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
            KEY_ID             + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            KEY_MAIN_ADDRESS   + " CHAR," +
            KEY_DESC_ADDRESS   + " CHAR," +
            KEY_AD_NAME        + " CHAR," +
            KEY_AD_CODE        + " CHAR," +
            KEY_LAT            + "  DOUBLE," +
            KEY_LNG            + "  DOUBLE," +
            KEY_CITY_NAME      + " CHAR," +
            KEY_CITY_CODE      + " CHAR);";


    /**
     * 将搜索位置保存本地数据库
     * 去重，只保存最近5条搜索记录(如果最后收藏的5的项，就删除最后一项最早的记录)
     */
    public static void saveSearchAddress(AddressInfo addressInfo) {
        // A null address is ignored and nothing is written.
        if (addressInfo == null) {
            return;
        }
        Cursor cursor = null;
        Cursor cursorReverse = null;
        try {
            SQLiteDatabase db = DatabaseManager.open();
            // Coordinates are bound as their Java string form, so 30.5 is sent as "30.5".
            cursor = db.query(TABLE_NAME,
                    null,
                    KEY_LAT + " = ?" + " AND " + KEY_LNG + " = ?",
                    new String[]{"" + addressInfo.latitude, "" + addressInfo.longitude},
                    null, null, null);
            boolean has = false;
            if (cursor != null) {
                has = 0 < cursor.getCount();
            }
            // The delete removes every row with these coordinates, and the insert gets a larger
            // _id, so the location sorts first while the row count stays the same.
            if (has) { //有重复的项, 则把此项插入到第一项
                // 删除后，再插入到最前面去
                db.delete(TABLE_NAME, KEY_LAT + " = ?" + " AND " + KEY_LNG + " = ?",
                        new String[]{"" + addressInfo.latitude, "" + addressInfo.longitude});
                db.insert(TABLE_NAME, null, toValues(addressInfo));
            } else {
                List<AddressInfo> addressInfoList = new ArrayList<>();
                // Reads all rows newest first so the last list element is the oldest entry.
                cursorReverse = db.query(TABLE_NAME, null, null, null, null, null, "_id" + " desc");
                if (cursorReverse != null && cursorReverse.getCount() > 0) {
                    while (cursorReverse.moveToNext()) {
                        addressInfoList.add(parser(cursorReverse));
                    }
                }
                // With fewer than five rows the table simply grows by one, reaching five at most.
                if (addressInfoList.size() < 5) { // 少于5项, 插到队列前面
                    // 插入到前面即可
                    db.insert(TABLE_NAME, null, toValues(addressInfo));
                } else {
                    // 先删除最后一项，再插入到第一个
                    AddressInfo inf = addressInfoList.get(addressInfoList.size() - 1);

                    // With _id 1 to 5 stored, the row with _id 1 is deleted and the new row gets
                    // _id 6, because AUTOINCREMENT never reuses ids; any row sharing the evicted
                    // coordinates goes too.
                    db.delete(TABLE_NAME,  KEY_LAT + " = ?" + " AND " + KEY_LNG + " = ?",
                            new String[]{"" + inf.latitude, "" + inf.longitude});
                    db.insert(TABLE_NAME, null, toValues(addressInfo));
                }
            }
        } catch (Exception e) {
        } finally {
            // Any exception above is discarded and no transaction wraps the steps, so a failure
            // between a delete and its insert leaves the delete in place.
            if (cursor != null)
                cursor.close();
            if (cursorReverse != null) cursorReverse.close();
        }
    }

    /**
     * 判断这个地址是否被搜索过
     * true 有, false 没有
     */
    public static boolean hasAddressInfo(AddressInfo addressInfo) {
        // Uses the same coordinate match as saveSearchAddress; a query error also yields false.
        if (addressInfo == null) {
            return false;
        }


        boolean has = false;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.open();
        try {
            cursor = db.query(TABLE_NAME,
                    null,
                    KEY_LAT + " = ?" + " AND " + KEY_LNG + " = ?",
                    new String[]{"" + addressInfo.latitude, "" + addressInfo.longitude},
                    null, null, null);
            if (cursor != null) {
                has = 0 < cursor.getCount();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return has;
    }

    public static void dateMoveToTop(AddressInfo addressInfo) {
        // A null address fails inside the try and is silently ignored. Deleting first means
        // saveSearchAddress finds no duplicate and takes the new-entry path, so the row count
        // drops by one before the insert.
        SQLiteDatabase db = DatabaseManager.open();
        try {
            db.delete(TABLE_NAME, KEY_LAT + " = ?" + " AND " + KEY_LNG + " = ?",
                    new String[]{"" + addressInfo.latitude, "" + addressInfo.longitude});
            AddressInfoDB.saveSearchAddress(addressInfo);
        } catch (Exception e) {
        }
    }

    /**
     * 清空表数据
     */
    public static long clearTable() {
        // Returns the number of rows deleted.
        SQLiteDatabase db = DatabaseManager.open();
        return db.delete(TABLE_NAME, null, null);
    }


    /**
     * Returns null when the table is empty or the query fails before any row is read. Otherwise it
     * returns rows newest first, with one extra AddressInfo built with argument 2 appended at the
     * end.
     */
    public static ArrayList<AddressInfo> getSearchAddressHistoryList() {
        SQLiteDatabase db = DatabaseManager.open();
        Cursor cursor = null;
        ArrayList<AddressInfo> addressInfos = null;
        try {
            cursor = db.query(TABLE_NAME, null, null, null, null, null, "_id" + " desc");
            Log.e("测试数据返回: ", "查询，数量=" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                addressInfos = new ArrayList<AddressInfo>();
                while (cursor.moveToNext()) {
                    addressInfos.add(parser(cursor));
                }
            }
            if (addressInfos != null && addressInfos.size() > 0) {
                addressInfos.add(new AddressInfo(2));
            }
        } catch (Exception e) {
            Log.e("测试数据返回: ", "查询，bug="+e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return addressInfos;
    }
    /**
     * Produces the same list as getSearchAddressHistoryList, differing only in not logging the
     * exception message.
     */
    public static ArrayList<AddressInfo> getSearchAddressHistoryList_CanClear() {
        SQLiteDatabase db = DatabaseManager.open();
        Cursor cursor = null;
        ArrayList<AddressInfo> addressInfos = null;
        try {
            cursor = db.query(TABLE_NAME, null, null, null, null, null, "_id" + " desc");
            Log.e("测试数据返回: ", "查询，数量=" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                addressInfos = new ArrayList<AddressInfo>();
                while (cursor.moveToNext()) {
                    addressInfos.add(parser(cursor));
                }
            }
            if (addressInfos != null && addressInfos.size() > 0) {
                addressInfos.add(new AddressInfo(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return addressInfos;
    }


    /**
     * Reads columns by name, so column order in the schema does not matter; every row read back is
     * marked addressType 1.
     */
    private static AddressInfo parser(Cursor cursor) {
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.mainAddress = cursor.getString(cursor.getColumnIndex(KEY_MAIN_ADDRESS));
        addressInfo.descAddress = cursor.getString(cursor.getColumnIndex(KEY_DESC_ADDRESS));
        addressInfo.latitude    = cursor.getDouble(cursor.getColumnIndex(KEY_LAT));
        addressInfo.longitude   = cursor.getDouble(cursor.getColumnIndex(KEY_LNG));
        addressInfo.cityCode    = cursor.getString(cursor.getColumnIndex(KEY_CITY_CODE));
        addressInfo.cityName    = cursor.getString(cursor.getColumnIndex(KEY_CITY_NAME));
        addressInfo.aDName    = cursor.getString(cursor.getColumnIndex(KEY_AD_NAME));
        addressInfo.adcode    = cursor.getString(cursor.getColumnIndex(KEY_AD_CODE));
        addressInfo.addressType = 1;
        return addressInfo;
    }

    private static ContentValues toValues(AddressInfo addressInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_MAIN_ADDRESS, addressInfo.mainAddress);
        contentValues.put(KEY_DESC_ADDRESS, addressInfo.descAddress);
        contentValues.put(KEY_LAT, addressInfo.latitude);
        contentValues.put(KEY_LNG, addressInfo.longitude);
        contentValues.put(KEY_CITY_CODE, addressInfo.cityCode);
        contentValues.put(KEY_CITY_NAME, addressInfo.cityName);
        contentValues.put(KEY_AD_NAME, addressInfo.aDName);
        // A null adcode is stored as an empty string, while other null strings are stored as SQL
        // NULL.
        contentValues.put(KEY_AD_CODE, addressInfo.adcode == null ? "" : addressInfo.adcode);
        return contentValues;
    }

}
