/*
 * Receives the local broadcasts sent by MessageServerManager and passes them on to listener
 * fields. Start and stop go to the server-status listener, and a message notification goes to both
 * message listeners in turn. Callers take the shared instance from getInstance, set listeners on
 * it, and call register with a Context before any broadcast can arrive. unRegister detaches it
 * again.
 */
package com.soldaro.treasureguest2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class MessageServerRegister extends BroadcastReceiver {
    private static MessageServerRegister msgServerRegister;
    private OnServerMessageListener mListener;
    private OnMessageComeListener mMessageListener;
    private OnMessageComeMainActivity onMessageComeMainActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns at once on a null intent, so a null never reaches the action comparisons below.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (MessageServerManager.ACTION_STOP_MESSAGE_SERVER.equals(action)) {
            if (mListener != null) {
                mListener.onServerMessageServerStop();
            }
        } else if (MessageServerManager.ACTION_START_MESSAGE_SERVER.equals(action)) {
            if (mListener != null) {
                mListener.onServerMessageServerStart();
            }
        } else if (MessageServerManager.ACTION_MESSAGE_NOTIFY.equals(action)) {
            // Both message listeners are called in this order, and either one is skipped while
            // unset.
            if (mMessageListener != null) {
                mMessageListener.onMessageCome();
            }
            if (onMessageComeMainActivity != null) {
                onMessageComeMainActivity.onMessageCome();
            }
        }
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MessageServerManager.ACTION_START_MESSAGE_SERVER);
        filter.addAction(MessageServerManager.ACTION_STOP_MESSAGE_SERVER);
        filter.addAction(MessageServerManager.ACTION_MESSAGE_NOTIFY);
        // Only broadcasts sent inside this app through LocalBroadcastManager reach the receiver,
        // and only these three actions.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    /**
     * Clears only the status listener, so the two message listeners stay attached to the shared
     * instance until they are replaced.
     */
    public void unRegister(Context context) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
        mListener = null;
    }

    private MessageServerRegister() {
    }

    /**
     * Creates the single instance lazily under a class lock. The null check is repeated inside the
     * lock so that two callers racing past the outer check do not both construct one.
     */
    public static MessageServerRegister getInstance() {
        if (msgServerRegister == null) {
            synchronized (MessageServerRegister.class) {
                if (msgServerRegister == null) {
                    msgServerRegister = new MessageServerRegister();
                }
            }
        }
        return msgServerRegister;
    }

    /**
     * 消息服务状态监听器
     */
    public void setOnServerMessageListener(OnServerMessageListener listener) {
        mListener = listener;
    }

    public void setOnMessageListener(OnMessageComeListener listener) {
        mMessageListener = listener;
    }

    public void setOnMessageComeMainActivity(OnMessageComeMainActivity onMessageComeMainActivity) {
        this.onMessageComeMainActivity = onMessageComeMainActivity;
    }

    public interface OnServerMessageListener {
        void onServerMessageServerStart();

        void onServerMessageServerStop();
    }

    public interface OnMessageComeListener {
        void onMessageCome();
    }

    // 消息来啦
    public interface OnMessageComeMainActivity {

        void onMessageCome();
    }
}
