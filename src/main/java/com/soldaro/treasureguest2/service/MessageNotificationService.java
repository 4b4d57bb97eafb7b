/*
 * Background service that turns broker push messages about captured people into system
 * notifications. On creation it listens to the message-server register, so a stop signal ends the
 * service, then sets its push listener on the shared broker module and asks that module to fetch
 * settings and start listening; destroying the service stops listening. Each message sets a
 * "message_come" preference and is broadcast, then parsed as a Capture; if the toggle preference
 * for that person type is on, the capture is stored in the database and shown as a notification. A
 * device query path raises similar notifications for each device it returns.
 */
package com.soldaro.treasureguest2.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.soldaro.soldaro_app_base.base.BaseService;
import cn.soldaro.soldaro_app_base.util.Prefs;

import com.google.gson.Gson;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.activity.MessageWarnActivity;
import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.broadcast.MessageServerManager;
import com.soldaro.treasureguest2.broadcast.MessageServerRegister;
import com.soldaro.treasureguest2.db.DBManager;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;
import com.soldaro.treasureguest2.rabbitmq.RabbitmqModule;

import java.util.List;

public class MessageNotificationService extends BaseService {
    /**
     * Every notify call uses this id, so each new notification replaces the one before it.
     */
    private int notification_id = 30001;
    private NotificationManager manager;

    public static final String CHANNEL_ID = "soldaro";
    // 频道名称
    private static final String CHANNEL_NAME = "soldaroChannel";
    // 频道描述
    private static final String CHANNEL_DESCRIPTION = "soldaroDecription";
    /**
     * Rebuilt and submitted before every notification on Android O and later; submitting an
     * existing channel id again does not create a duplicate channel.
     */
    private NotificationChannel mNotificationChannel;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The listener is in place before registering, so it is ready as soon as registration
        // completes.
        MessageServerRegister.getInstance().setOnServerMessageListener(registerListener);
        MessageServerRegister.getInstance().register(this);
        startListenerMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shared module's channel and connection; the push listener stays set on the
        // module.
        RabbitmqModule.getInstance().stopListenenrMessage();
    }

    private void startListenerMessage(){
        // The push listener is set before the settings request, so it is already present when
        // consumption begins.
        RabbitmqModule.getInstance().setPushMessageListener(msgListener);
        RabbitmqModule.getInstance().initRabbitmqConfig();
    }

    private MessageServerRegister.OnServerMessageListener registerListener = new MessageServerRegister.OnServerMessageListener() {
        @Override
        public void onServerMessageServerStop() {
            // stopSelf leads to onDestroy, which stops broker listening.
            stopSelf();
        }

        @Override
        public void onServerMessageServerStart() {

        }
    };

    private RabbitmqModule.OnPushMessageListener msgListener = new RabbitmqModule.OnPushMessageListener() {
        @Override
        public void onPushMessage(String message) {
            // The flag and broadcast happen for every delivery, including empty or filtered-out
            // messages, before any parsing.
            Prefs.put(MessageNotificationService.this, "message_come", true);
            MessageServerManager.notifyMessageCome(MessageNotificationService.this);
            // Each toggle defaults to false, so a person type with no saved preference shows no
            // notification.
            boolean new_b = Prefs.getBoolean(MessageNotificationService.this, "ENABLE_NEW", false);
            boolean old_b = Prefs.getBoolean(MessageNotificationService.this, "ENABLE_OLD", false);
            boolean vip_b = Prefs.getBoolean(MessageNotificationService.this, "ENABLE_VIP", false);
            boolean black_b = Prefs.getBoolean(MessageNotificationService.this, "ENABLE_BLACK_LIST", false);
            Prefs.getBoolean(MessageNotificationService.this, "ENABLE_DEVICE", false);
            System.out.println(message);
            if(TextUtils.isEmpty(message)){
                return;
            }
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw out of this callback, before any notification.
            Capture capture = gson.fromJson(message, Capture.class);
            // 人员类型: 0 新访客, 1 学生, 3 常访客, 4 黑名单
            switch (capture.getPersonType()) {
                case 0:
                    if(new_b)
                        customerComeNotification(capture);
                    break;
                case 3:
                    if(old_b)
                        customerComeNotification(capture);
                    break;
                case 1:
                    if(vip_b)
                        customerComeNotification(capture);
                    break;
                case 4:
                    if(black_b)
                        customerComeNotification(capture);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Needs API 26 or later, which is why both callers check SDK_INT before calling it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // 初始化NotificationChannel
        mNotificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        mNotificationChannel.setDescription(CHANNEL_DESCRIPTION);
        // 向notification manager 提交channel
        manager.createNotificationChannel(mNotificationChannel);
    }

    private void deviceQuery(){
        QueryParms parms = new QueryParms();
        parms.equal("deviceState", 3);
        // Asks for devices whose deviceState equals 3 and raises one notification for each device
        // returned.
        ApiManager.device_query(true, parms, new API.DeviceQueryCallback() {
            @Override
            public void onResponse() {

            }

            @Override
            public void onSuccess(List<Device> deviceList) {
                if(deviceList.size() > 0){
                    deviceNotification(deviceList);
                }
            }

            @Override
            public void onFailed(String err, @Nullable Throwable t) {

            }
        });
    }

    /**
     * Every device reuses notification_id, so after the loop only the last device's notification
     * stays visible.
     */
    private void deviceNotification(List<Device> deviceList){
        for (Device device : deviceList) {
            int num = DBManager.queryDeviceByIdAndTime(this, device.getDeviceSerial());
            // A zero count means no matching row yet, so the device is inserted; the notification
            // is raised either way.
            if(num == 0){
                DBManager.insertDeviceTable(this, device);
            }
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
                builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            } else {
                builder = new NotificationCompat.Builder(this);
            }
            Intent intent = new Intent(this, MessageWarnActivity.class);
            // Both notification paths use request code 0 for the same activity, so they share one
            // PendingIntent. Flags of 0 keep the extras of an existing one, while the capture path
            // replaces them with notify=true.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            builder.setSmallIcon(R.mipmap.launer);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.launer));
            builder.setTicker("有新消息");
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle("设备" + device.getName() + "有异常");
            builder.setContentText("点击查看详情");
            builder.setContentIntent(pendingIntent);
            // 发送默认提示音
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            // 发送默认的震动
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            // setDefaults replaces the value instead of adding to it, so only this last
            // DEFAULT_ALL call takes effect.
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            Notification notification = builder.build();
            // The notification disappears once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify(notification_id, notification);
        }
    }

    private void customerComeNotification(Capture capture){
        // Only captures that pass the type toggle get here, so filtered-out captures are never
        // stored.
        DBManager.insertCaptureTable(this, capture);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.launer);
        //当显示了新的消息时，将消息显示在通知栏上
        builder.setTicker("有新消息");
        builder.setWhen(System.currentTimeMillis());
        // Example: person type 3 gives the title "有常访客来了".
        builder.setContentTitle("有" + getCustomerType(capture.getPersonType()) + "来了");
        // A non-empty notifMsg takes precedence; otherwise an empty name shows as 未知. For example,
        // an empty name, gender 1 and age 30 give "访客信息:未知/男/30".
        if(capture.getPersonProperties() == null || TextUtils.isEmpty(capture.getPersonProperties().getNotifMsg())){
            builder.setContentText("访客信息:" + (TextUtils.isEmpty(capture.getPersonName()) ? "未知": capture.getPersonName()) + "/"+ getGender(capture.getGender()) + "/" + capture.getAge());
        }else{
            builder.setContentText("提示:" + capture.getPersonProperties().getNotifMsg());
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.launer));
        Intent intent = new Intent(this, MessageWarnActivity.class);
        intent.putExtra("notify", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // 发送默认提示音
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        // 发送默认的震动
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        // Only this final setDefaults call takes effect, because each call overwrites the previous
        // value.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(notification_id, notification);
    }

    /**
     * Uses the same codes as the switch in msgListener; any other code gets 未知.
     */
    private String getCustomerType(int customerType){
        switch (customerType){
            case 0:
                return "新访客";
            case 3:
                return "常访客";
            case 1:
                return "学生";
            case 4:
                return "黑名单";
            default:
                return "未知";
        }
    }

    /**
     * Both 0 and any unlisted code map to 未知.
     */
    private String getGender(int gender){
        switch (gender){
            case 0:
                return "未知";
            case 1:
                return "男";
            case 2:
                return "女";
            default:
                return "未知";
        }
    }
}
