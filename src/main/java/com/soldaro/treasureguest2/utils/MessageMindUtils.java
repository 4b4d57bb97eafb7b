/*
 * Reports reminders as on when at least one of the five preference flags is true; a flag that was
 * never saved counts as false.
 */
package com.soldaro.treasureguest2.utils;

import android.content.Context;

import cn.soldaro.soldaro_app_base.util.Prefs;

/**
 * Message reminders are allowed when any switch of MessageMindSettingActivity is on.
 */
public class MessageMindUtils {

    public static boolean isMessageMind(Context context) {
        return Prefs.getBoolean(context, "ENABLE_NEW", false)
                || Prefs.getBoolean(context, "ENABLE_OLD", false)
                || Prefs.getBoolean(context, "ENABLE_VIP", false)
                || Prefs.getBoolean(context, "ENABLE_BLACK_LIST", false)
                || Prefs.getBoolean(context, "ENABLE_DEVICE", false);
    }
}
