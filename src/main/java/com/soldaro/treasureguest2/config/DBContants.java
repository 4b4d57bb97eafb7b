/*
 * Collects the SQLite names and DDL for a local store with two tables, capture and device, as
 * interface constants, which are implicitly public static final. Each table has one constant for
 * its name and one per column, and SQL_CAPTURE_CREATE and SQL_DEVICE_CREATE build their CREATE
 * TABLE text from those same constants. Renaming a column constant therefore changes both the DDL
 * and any query that uses the constant. The strings are compile-time constants, so classes that
 * use them hold copies and need recompiling after a change.
 */
package com.soldaro.treasureguest2.config;

public interface DBContants {

    String dbName = "minshlaike";
    int dbVersion = 1;

    String captureTable = "capture";
    /**
     * capture_id and device_id are both "id", so a query joining the two tables has to qualify the
     * column with its table name.
     */
    String capture_id = "id";
    String capture_timestamp = "timestamp";

    String capture_faceImageId = "faceImageId";

    String capture_status = "status";
    String capture_personType = "personType";
    String capture_gender = "gender";
    String capture_age = "age";
    String capture_locationType = "locationType";
    String capture_deviceId = "deviceId";
    String capture_customerId = "customerId";
    String capture_customerStoreId = "customerStoreId";
    String capture_uri = "uri";
    String capture_deviceName = "deviceName";
    String capture_storeName = "storeName";
    String capture_personName = "personName";
    String capture_notifMsg = "notifMsg";
    String capture_comment = "comment";
    String capture_personId = "personId";


    /**
     * The device columns mix INT, TEXT and LONG types, while every capture column except id is
     * TEXT.
     */
    String deviceTable = "device";
    String device_id = "id";
    String device_name = "name";
    String device_customerStoreId = "customerStoreId";
    String device_deviceId = "deviceId";
    String device_productEntityId = "productEntityId";
    String device_locationType = "locationType";
    String device_inOutType = "inOutType";
    String device_deviceUrl = "deviceUrl";
    String device_deviceState = "deviceState";
    String device_version = "version";
    String device_customerName = "customerName";
    String device_customerStoreName = "customerStoreName";
    /**
     * The column name keeps its underscore, unlike the camelCase names around it, so a query typed
     * by hand must spell it exactly this way.
     */
    String device_happen_time = "happen_time";
    String device_productName = "productName";


    /**
     * Each column except id has TEXT affinity, so numeric-looking values such as age are compared
     * as strings: "10" sorts before "9". A new column needs its own constant and a line here, with
     * a trailing comma on every column except the last.
     */
    String SQL_CAPTURE_CREATE = " CREATE TABLE "
                                    + captureTable + " ( "
                                    + capture_id + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                                    + capture_timestamp + " TEXT ,"
                                    + capture_faceImageId + " TEXT ,"
                                    + capture_status + " TEXT, "
                                    + capture_personType + " TEXT, "
                                    + capture_gender + " TEXT, "
                                    + capture_age + " TEXT, "
                                    + capture_locationType + " TEXT, "
                                    + capture_deviceId + " TEXT, "
                                    + capture_customerId + " TEXT, "
                                    + capture_customerStoreId + " TEXT, "
                                    + capture_uri + " TEXT, "
                                    + capture_deviceName + " TEXT, "
                                    + capture_storeName + " TEXT, "
                                    + capture_personName + " TEXT, "
                                    + capture_notifMsg + " TEXT, "
                                    + capture_comment + " TEXT, "
                                    + capture_personId + " TEXT"
                                    + " ); ";





    /**
     * Under SQLite's affinity rules the INT columns get INTEGER affinity and the LONG column
     * happen_time gets NUMERIC, and both store whole numbers as integers. Adding a column means
     * adding it to this concatenation, with the commas kept in order.
     */
    String SQL_DEVICE_CREATE = " CREATE TABLE "
            + deviceTable + " ( "
            + device_id + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + device_name + " TEXT ,"
            + device_customerStoreId + " INT ,"
            + device_deviceId + " TEXT, "
            + device_productEntityId + " INT, "
            + device_locationType + " INT, "
            + device_inOutType + " INT, "
            + device_deviceUrl + " TEXT, "
            + device_deviceState + " INT, "
            + device_version + " TEXT, "
            + device_customerName + " TEXT, "
            + device_customerStoreName + " TEXT, "
            + device_happen_time + " LONG, "
            + device_productName + " TEXT"
            + " ); ";

}
