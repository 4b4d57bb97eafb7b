/*
 * Sends three in-process broadcasts through LocalBroadcastManager: message-server stop,
 * message-server start and an incoming message. Each carries only its action string, with no
 * extras. MessageServerRegister filters on these same three strings, so a renamed constant must
 * stay in step with its register method.
 */
package com.soldaro.treasureguest2.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class MessageServerManager {
    public static final String ACTION_STOP_MESSAGE_SERVER = "com.soldaro.treasureguest2_ACTION_STOP_MESSAGE_SERVER";
    public static final String ACTION_START_MESSAGE_SERVER = "com.soldaro.treasureguest2_START_STOP_MESSAGE_SERVER";
    public static final String ACTION_MESSAGE_NOTIFY = "com.soldaro.treasureguest2_MESSAGE_NOTIFY";

    public static void notifyMessageServerStop(Context context) {
        Intent intent = new Intent(ACTION_STOP_MESSAGE_SERVER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void notifyMessageServerStart(Context context) {
        Intent intent = new Intent(ACTION_START_MESSAGE_SERVER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void notifyMessageCome(Context context) {
        Intent intent = new Intent(ACTION_MESSAGE_NOTIFY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
