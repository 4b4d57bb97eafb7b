/*
 * Defines the local schema: when the database is first created, it builds a capture table with
 * every data column typed TEXT and a device table with mixed INT, TEXT and LONG columns. Each
 * table is keyed by an AUTOINCREMENT integer id.
 */
package com.soldaro.treasureguest2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldaro.treasureguest2.config.DBContants;

public class SoldaroDBOpenHelper extends SQLiteOpenHelper implements DBContants {

    public SoldaroDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                             int version) {
        super(context, name, factory, version);
    }

    /**
     * SQLiteOpenHelper runs this only when the database file does not exist yet, so editing these
     * statements leaves tables on existing installs unchanged. The column names must match the
     * ones DBManager reads and writes.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String capture = " CREATE TABLE " + "capture" + " ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ",timestamp TEXT " +
                ",faceImageId TEXT " +
                ",status TEXT" +
                ", personType TEXT" +
                ", gender TEXT" +
                ", age TEXT" +
                ", locationType TEXT" +
                ", deviceId TEXT" +
                ", customerId TEXT" +
                ", customerStoreId TEXT" +
                ", uri TEXT" +
                ", deviceName TEXT" +
                ", storeName TEXT" +
                ", personName TEXT" +
                ", notifMsg TEXT" +
                ", comment TEXT" +
                ", personId TEXT" +
                " ); ";
        sqLiteDatabase.execSQL(capture);
        // happen_time receives the millisecond insert time written by DBManager, and device
        // queries sort and filter on it.
        String device = " CREATE TABLE " + "device" + " ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ",name TEXT " +
                ",customerStoreId INT " +
                ",deviceId TEXT" +
                ", productEntityId INT" +
                ", locationType INT" +
                ", inOutType INT" +
                ", deviceUrl TEXT" +
                ", deviceState INT" +
                ", version TEXT" +
                ", customerName TEXT" +
                ", customerStoreName TEXT" +
                ", happen_time LONG" +
                ", productName TEXT" +
                " ); ";
        sqLiteDatabase.execSQL(device);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
