/*
 * Maps the numeric person type and gender codes to Chinese display labels, with 未知 for any code it
 * does not map. It also puts 未知 in place of a null or empty name.
 */
package com.soldaro.treasureguest2.utils;

import android.text.TextUtils;

/**
 * Labels for person codes shown in lists.
 */
public class ConvertType {

    public static String personTypeConvert(int type) {
        switch (type) {
            case 0:
                return "新访客";
            case 1:
                return "学生";
            case 2:
                return "员工";
            case 3:
                return "常访客";
            case 4:
                return "黑名单";
            default:
                return "未知";
        }
    }

    /**
     * A name made only of spaces comes back as it is, since TextUtils.isEmpty checks only null and
     * length.
     */
    public static String getNameIfNull(String name) {
        return TextUtils.isEmpty(name) ? "未知" : name;
    }

    /**
     * Only 1 and 2 have labels; 0, negatives and anything else give 未知.
     */
    public static String genderConvert(int gender) {
        if (gender == 1) {
            return "男";
        } else if (gender == 2) {
            return "女";
        }
        return "未知";
    }
}
