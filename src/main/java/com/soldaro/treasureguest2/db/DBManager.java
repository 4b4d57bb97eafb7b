/*
 * Stores face-capture records and device records in a local SQLite database and reads them back in
 * pages of 50, newest first. Every public method is static and reaches the database through one
 * lazily created DBManager, which owns a single SoldaroDBOpenHelper built with the name and
 * version from DBContants. Inserts copy bean getters into ContentValues keyed by column name.
 * Queries walk a cursor and rebuild beans through their setters, so these column names must match
 * the tables created in SoldaroDBOpenHelper.onCreate.
 */
package com.soldaro.treasureguest2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.config.DBContants;
import com.soldaro.treasureguest2.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private static DBManager dbManager;  // 单例
    private Context context;
    /**
     * Created once in the constructor; both database accessors go through this helper, so every
     * call shares the database it opens.
     */
    private SoldaroDBOpenHelper dbOpenHelper;

    private DBManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to the
        // Activity or Fragment that first called in.
        this.context = context.getApplicationContext();
        dbOpenHelper = new SoldaroDBOpenHelper(this.context, DBContants.dbName, null, DBContants.dbVersion);
    }

    // 获得一个可读数据库实例
    private static SQLiteDatabase getReadableDatabase(Context context) {
        return getInstance(context).dbOpenHelper.getReadableDatabase();
    }

    // 获得一个可写数据库实例
    private static SQLiteDatabase getWritableDatabase(Context context) {
        return getInstance(context).dbOpenHelper.getWritableDatabase();
    }


    /**
     * Returns at most 50 captures ordered by timestamp, largest first, after skipping offset rows.
     * Offset 0 gives the newest 50, offset 50 the next 50, and an offset past the end gives an
     * empty list. Only personId, personName, age, uri, storeName, timestamp, personType and gender
     * are read back; the other stored columns stay unset on the returned beans.
     */
    public static List<Capture> queryCaptureTableByOffset(Context context, int offset){
        List<Capture> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase(context).rawQuery(" select * from " + "capture" + " "
                + " order by timestamp "
                + " desc "
                + " limit 50 offset " + offset , null);
        if(cursor != null){
            while (cursor.moveToNext()){
                Capture capture = new Capture();
                capture.setPersonId(cursor.getInt(cursor.getColumnIndex("personId")));
                capture.setPersonName(cursor.getString(cursor.getColumnIndex("personName")));
                capture.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                capture.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                capture.setStoreName(cursor.getString(cursor.getColumnIndex("storeName")));
                capture.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                capture.setPersonType(cursor.getInt(cursor.getColumnIndex("personType")));
                capture.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                list.add(capture);
            }
            cursor.close();
        }
        return list;
    }


    /**
     * Writes one capture row, with the id assigned by the table's AUTOINCREMENT key; a null
     * capture returns before the database is opened.
     */
    public static void insertCaptureTable(Context context, Capture capture){
        ContentValues contentValues;
        contentValues = new ContentValues();
        if(capture == null){
            return;
        }
        contentValues.put("timestamp",capture.getTimestamp());
        contentValues.put("faceImageId", capture.getFaceImageId());
        contentValues.put("status", capture.getStatus());
        contentValues.put("personId", capture.getPersonId());
        contentValues.put("personType", capture.getPersonType());
        contentValues.put("gender", capture.getGender());
        contentValues.put("age", capture.getAge());
        contentValues.put("locationType", capture.getLocationType());
        contentValues.put("deviceId", capture.getDeviceId());
        contentValues.put("customerId", capture.getCustomerId());
        contentValues.put("customerStoreId", capture.getCustomerStoreId());
        contentValues.put("uri", capture.getUri());
        contentValues.put("deviceName", capture.getDeviceName());
        contentValues.put("storeName", capture.getStoreName());
        contentValues.put("personName", capture.getPersonName());
        // notifMsg and comment come from the nested person properties; when those are null, the
        // two columns are left out and stored as NULL.
        if (capture.getPersonProperties() != null) {
            contentValues.put("notifMsg", capture.getPersonProperties().getNotifMsg());
            contentValues.put("comment", capture.getPersonProperties().getComment());
        }
        getWritableDatabase(context).insert("capture", "", contentValues);
    }


    /**
     * Writes one device row stamped with the current time in happen_time. queryDeviceTableByOffset
     * sorts on that stamp and queryDeviceByIdAndTime filters on it. A null device returns without
     * writing.
     */
    public static void insertDeviceTable(Context context, Device device){
        ContentValues contentValues;
        contentValues = new ContentValues();
        if(device == null){
            return;
        }
        contentValues.put("name",device.getName());
        contentValues.put("customerStoreId",device.getCustomerStoreId());
        // The serial is stored under the deviceId column and is read back from that column into
        // setDeviceSerial.
        contentValues.put("deviceId",device.getDeviceSerial());
        contentValues.put("productEntityId",device.getProductEntityId());
        contentValues.put("locationType",device.getLocationType());
        if (device.getProperties() != null){
            contentValues.put("inOutType",device.getProperties().getInoutType());
            contentValues.put("deviceUrl",device.getProperties().getDeviceUrl());
        }
        contentValues.put("deviceState",device.getDeviceState());
        contentValues.put("version",device.getVersion());
        contentValues.put("customerName", device.getCustomerName());
        contentValues.put("customerStoreName", device.getCustomerStoreName());
        contentValues.put("productName", device.getProductName());
        contentValues.put("happen_time", System.currentTimeMillis());
        getWritableDatabase(context).insert("device", "", contentValues);
    }

    /**
     * Pages through devices by insertion time, newest first, 50 per page starting at offset, in
     * the same way as the capture query.
     */
    public static List<Device> queryDeviceTableByOffset(Context context, int offset){
        List<Device> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase(context).rawQuery(" select * from " + "device" + " "
                + " order by happen_time "
                + " desc "
                + " limit 50 offset " + offset , null);
        if(cursor != null){
            while (cursor.moveToNext()){
                Device device = new Device();
                // A fresh Properties object is attached first, so the getProperties() calls below
                // always have an object to fill.
                device.setProperties(new Device.Properties());
                device.setName(cursor.getString(cursor.getColumnIndex("name")));
                device.setCustomerStoreId(cursor.getInt(cursor.getColumnIndex("customerStoreId")));
                device.setDeviceSerial(cursor.getString(cursor.getColumnIndex("deviceId")));
                device.setProductEntityId(cursor.getInt(cursor.getColumnIndex("productEntityId")));
                device.setLocationType(cursor.getInt(cursor.getColumnIndex("locationType")));
                //in out type
                device.getProperties().setInoutType(cursor.getInt(cursor.getColumnIndex("inOutType")));
                device.getProperties().setDeviceUrl(cursor.getString(cursor.getColumnIndex("deviceUrl")));
                device.setDeviceState(cursor.getInt(cursor.getColumnIndex("deviceState")));
                device.setVersion(cursor.getLong(cursor.getColumnIndex("version")));
                device.setCustomerName(cursor.getString(cursor.getColumnIndex("customerName")));
                device.setCustomerStoreName(cursor.getString(cursor.getColumnIndex("customerStoreName")));
                device.setProductName(cursor.getString(cursor.getColumnIndex("productName")));
                list.add(device);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns 1 if at least one device row with this deviceId has a happen_time inside today's
     * bounds, both ends inclusive, as DateUtils computes them from the current time. Otherwise it
     * returns 0, including when the cursor is null. Only the first match is checked, so duplicate
     * rows still give 1.
     */
    public static int queryDeviceByIdAndTime(Context context, String deviceId) {
        int found = 0;
        String endTimeStr = String.valueOf(DateUtils.getDayEndMilli(System.currentTimeMillis()));
        String startTimeStr = String.valueOf(DateUtils.getDayStartMilli(System.currentTimeMillis()));
        String sql = " select * from " + "device" + " where happen_time >= ?" + " and  happen_time <= ?" + " and deviceId = ?";
        Cursor cursor = getReadableDatabase(context).rawQuery(sql,new String[]{startTimeStr, endTimeStr, deviceId});
        found = cursor != null ? (cursor.moveToNext() ? 1 : 0) : 0;
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from building two instances. Only the
     * first caller's context is used.
     */
    private static DBManager getInstance(Context context) {
        if (dbManager == null) {
            synchronized (DBManager.class) {
                if (dbManager == null) {
                    dbManager = new DBManager(context);
                }
            }
        }
        return dbManager;
    }

}
