/*
 * Shares string keys and integer codes for person type, device state, location, door direction and
 * gender between screens.
 */
package com.soldaro.treasureguest2.config;

public interface ShareConfig {

    String BI_FACE_CAPTURE = "BiFaceCapture";

    String CUSTOMER_INFO = "customer";

    String KEY_ACCOUNT = "key_account";

    String PASSWORD = "password";

    String TOKEN = "token";

    String TOKEN_TIME = "TOKEN_TIME";

    /**
     * 1000 * 60 * 120 evaluates to 7,200,000, which is 120 minutes if read as milliseconds and
     * fits easily in an int.
     */
    int TOKEN_TIMEOUT = 1000 * 60 * 120;

    String MESSAGE_COME = "message_come";

    String KEY_NOTICE_ENABLE = "key_notice_enable";

    String NOTIFY = "notify";

    /**
     * This is a String rather than a number, so any caller must parse it before using it in
     * arithmetic.
     */
    String THRESH = "75";

    //进出店状态
    int OUT_STORE = 1;

    /**
     * Codes overlap across groups: IN_DOOR and OUT_STORE are both 1, and BLACK_LIST equals
     * MAINTAIN_DEVICE at 4. A value means something only within its own group.
     */
    int IN_DOOR = 1;

    int OUT_DOOR = 2;

    //位置类别
    int DEVICE_STORE = 0;

    //顾客类别
    int UNKOWN_LOCAL = 0;

    int VIP_CUSTOMER = 1;

    /**
     * The customer codes skip 2, which EMPLOYEE uses. 0 is shared by NEW_CUSTOMER, UNKOWN_LOCAL
     * and DEVICE_STORE.
     */
    int NEW_CUSTOMER = 0;

    int OLD_CUSTOMER = 3;

    int BLACK_LIST = 4;

    int ALL_CUSTOMER = 5;


    //人员类别与设备状态
    int EMPLOYEE = 2;

    int MAINTAIN_DEVICE = 4;

    int NEVER_USER = 9;

    int ONLINE_DEVICE = 2;

    int OFFLINE_DEVICE = 3;

    //性别 1男/2女
    int GENDER_MAN = 1;
    int GENDER_WOMAN = 2;


    //启用状态标识
    String ENABLE_VIP = "ENABLE_VIP";
    String ENABLE_NEW = "ENABLE_NEW";
    String ENABLE_OLD = "ENABLE_OLD";
    String ENABLE_BLACK_LIST = "ENABLE_BLACK_LIST";
    String ENABLE_DEVICE = "ENABLE_DEVICE";

    int IMPORT_REGION = 3;
}
