/*
 * Polls a backend every five seconds and turns new customer captures and device states into system
 * notifications that open MessageWarnActivity. onCreate gets the NotificationManager and starts a
 * Timer. Each tick reads five preference flags and queries captures of the enabled person types
 * inside a sliding time window. If the device flag is set, it also queries devices whose
 * deviceState is 3. Success callbacks store each item through DBManager and post a notification.
 * The window start is shared between ticks and moves forward after each one, and onDestroy cancels
 * the timer.
 */
package com.soldaro.treasureguest2.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.soldaro.soldaro_app_base.base.BaseService;
import cn.soldaro.soldaro_app_base.util.Prefs;

import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.activity.MessageWarnActivity;
import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.db.DBManager;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageNotificationService2 extends BaseService {

    /**
     * Every notification this service builds on Android 8.0 and later is built against this id.
     */
    public final static String CHANNEL_ID    = "soldaro";
    private final static String CHANNEL_NAME = "soldaroChannel";
    private final static String CHANNEL_DESCRIPTION = "soldaroDecription";

    private NotificationManager manager;
    /**
     * Device and customer notifications all use this id. Each notify replaces whatever this
     * service showed before, so only the latest one stays visible.
     */
    private int notification_id = 30001;
    private NotificationChannel mNotificationChannel;
    /**
     * The timer interval, and the width of the first query window. For example, 5000 ms means the
     * first tick asks for captures from the last 5 s.
     */
    private int period = 5000;
    /**
     * Where the next query window starts: the end of the last one, so the windows neither leave
     * gaps when ticks run late nor overlap.
     */
    private long windowStart = System.currentTimeMillis() - period;
    /**
     * Timer runs every tick on one background thread, one after another, so windowStart is read
     * and written only from that thread once the service is constructed.
     */
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be assigned before startNotification, because the first timer tick runs immediately
        // and may already post.
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        startNotification();

    }

    /**
     * The system keeps one channel per id. Calling this before every notification reuses the
     * "soldaro" channel rather than adding new ones.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        mNotificationChannel = new NotificationChannel(CHANNEL_ID,CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        mNotificationChannel.setDescription(CHANNEL_DESCRIPTION);

        manager.createNotificationChannel(mNotificationChannel);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // No more polling once the service is gone.
        timer.cancel();
        super.onDestroy();
    }


    private void startNotification() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Read once per tick so that the query's end and the next windowStart are the same
                // instant.
                long windowEnd = System.currentTimeMillis();

                // The flags are read again on every tick, so a settings change takes effect within
                // one period without restarting the service. A missing key counts as off.
                boolean isEnableNew           = Prefs.getBoolean(MessageNotificationService2.this, "ENABLE_NEW", false);
                boolean isEnableOld           = Prefs.getBoolean(MessageNotificationService2.this, "ENABLE_OLD", false);
                boolean isEnableVIP           = Prefs.getBoolean(MessageNotificationService2.this, "ENABLE_VIP", false);
                boolean isEnableBlackList  = Prefs.getBoolean(MessageNotificationService2.this, "ENABLE_BLACK_LIST", false);
                boolean isEnableDevice        = Prefs.getBoolean(MessageNotificationService2.this, "ENABLE_DEVICE", false);

                // The capture query is skipped when no customer type is enabled. The device check
                // below runs on its own.
                if (isEnableNew || isEnableOld || isEnableVIP || isEnableBlackList) {

                    QueryParms queryParms = new QueryParms();
                    // The window is [windowStart, windowEnd), so each capture falls into one tick.
                    queryParms.compare("timestamp", 1,
                            windowStart,
                            0,
                            windowEnd);
                    queryParms.orderDesc("timestamp");

                    // Each enabled slot holds that type's code: new 0, regular 3, VIP 1, blacklist
                    // 4. These match the cases in biPersonQuery. A disabled slot keeps Java's
                    // default of 0.
                    int[] personTypes = new int[4];
                    if (isEnableNew) {
                        personTypes[0] = 0;
                    }
                    if (isEnableOld) {
                        personTypes[1] = 3;
                    }
                    if (isEnableVIP) {
                        personTypes[2] = 1;
                    }
                    if (isEnableBlackList) {
                        personTypes[3] = 4;
                    }
                    //按照要求进行推送
                    queryParms.in("personType", personTypes[0], personTypes[1], personTypes[2], personTypes[3]);

                    // The flags go along with the query because the callback checks each capture's
                    // type against them again before notifying.
                    biPersonQuery(isEnableNew, isEnableOld, isEnableVIP, isEnableBlackList, queryParms);

                }

                if (isEnableDevice) {
                    deviceQuery();
                }
                // Moves forward on every tick, whatever the flags are, so turning a type on later
                // does not replay captures from the time it was off.
                windowStart = windowEnd;
            }
        };

        timer = new Timer();
        // schedule with a Date and a period runs the first tick now, then repeats with a fixed
        // delay of period ms. A slow tick pushes later ones back, and the windows still join
        // because windowStart takes over each windowEnd.
        timer.schedule(timerTask, new Date(), period);

    }

    /**
     * Asks the backend for devices whose deviceState equals 3 and passes a non-empty result to
     * deviceNotification. A failed or empty query posts nothing.
     */
    private void deviceQuery() {
        QueryParms queryParms = new QueryParms();
        queryParms.equal("deviceState", 3);
        ApiManager.device_query(true, queryParms, new API.DeviceQueryCallback() {

            @Override
            public void onSuccess(List<Device> devices) {
                if (devices.size() > 0) {
                    deviceNotification(devices);
                }
            }

            @Override
            public void onFailed(String err, @Nullable Throwable t) {

            }

            @Override
            public void onResponse() {

            }


        });
    }

    /**
     * Adds each device to the local table unless DBManager's lookup returns non-zero, then posts
     * one notification per device. Because they share notification_id, the last device in the list
     * is the one left showing.
     */
    private void deviceNotification(List<Device> devices) {


        for (Device device : devices) {

            boolean deviceExist = DBManager.queryDeviceByIdAndTime(this, device.getDeviceSerial()) != 0;
            if (!deviceExist) {
                DBManager.insertDeviceTable(this, device);
            }


            NotificationCompat.Builder builder;
            // Notification channels exist only from API 26, so older releases use the builder
            // without a channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                this.createNotificationChannel();
                builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            } else {
                //使用兼容版本
                builder =  new NotificationCompat.Builder(this);
            }

            Intent       intent        = new Intent(this, MessageWarnActivity.class);
            // With request code 0 and no flags, every notification here shares one PendingIntent
            // identity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            //小图标(通知栏)
            builder.setSmallIcon(R.mipmap.launer);
            //大图标
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.launer));
            //小气泡
            builder.setTicker("有新消息");
            builder.setWhen(System.currentTimeMillis());
            //标题
            builder.setContentTitle("设备" + device.getName() + "有异常");
            //内容
            builder.setContentText("点击查看详情");
            //点击通知后转移页面并且清除通知
            builder.setContentIntent(pendingIntent);
            //设置通知时的声音,默认
            builder.setDefaults(Notification.DEFAULT_SOUND);
            //设置给手机添加指示灯,默认
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            //设置通知时震动,默认
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            //使用所有默认值
            builder.setDefaults(Notification.DEFAULT_ALL);
            // setDefaults replaces rather than adds, so of the calls above only DEFAULT_ALL takes
            // effect, and it already covers sound, lights and vibration.
            Notification notification = builder.build();
            // Auto-cancel removes the notification when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify(notification_id, notification);

        }

    }

    /**
     * Runs the capture query and, on success, posts one notification per capture whose personType
     * is one of the four codes and whose flag is on. Other codes fall into the default branch and
     * are ignored.
     */
    private void biPersonQuery(final boolean isEnableNew, final boolean isEnableOld, final boolean isEnableVIP, final boolean isEnableBlackList, QueryParms queryParms) {
        ApiManager.capture_query(true, queryParms, new API.CaptureQueryCallback() {
            @Override
            public void onSuccess(List<Capture> captures, int totalCount) {
                if (captures.size() > 0) {
                    for (int i = 0; i < captures.size(); i++) {
                        // The case codes match the slots filled in the timer task and the labels
                        // in getCustomerType.
                        switch (captures.get(i).getPersonType()) {
                            case 0:
                                if (isEnableNew) {
                                    customerComeNotification(captures.get(i));
                                }
                                break;

                            case 3:
                                if (isEnableOld) {
                                    customerComeNotification(captures.get(i));
                                }
                                break;

                            case 1:
                                if (isEnableVIP) {
                                    customerComeNotification(captures.get(i));
                                }
                                break;

                            case 4:
                                if (isEnableBlackList) {
                                    customerComeNotification(captures.get(i));
                                }
                                break;

                            default:
                                break;
                        }
                    }

                }
            }

            @Override
            public void onFailed(String err, @Nullable Throwable t) {

            }

            @Override
            public void onResponse() {

            }

        });
    }

    /**
     * Every capture that reaches this method is first stored through DBManager and then announced.
     * For example, personType 3 gives the title 有常客来了.
     */
    private void customerComeNotification(Capture capture) {

        DBManager.insertCaptureTable(this, capture);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            this.createNotificationChannel();
            builder = new NotificationCompat.Builder(this, MessageNotificationService2.CHANNEL_ID);
        } else {
            //使用兼容版本
            builder =  new NotificationCompat.Builder(this);
        }
        //小图标(通知栏)
        builder.setSmallIcon(R.mipmap.launer);
        //小气泡
        builder.setTicker("有新消息");
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle("有"+getCustomerType(capture.getPersonType())+"来了");
        // A non-empty notifMsg in the person properties replaces the default text. Otherwise the
        // text is name, gender and age, so gender 2 and age 30 end in /女/30.
        if (capture.getPersonProperties() != null && !TextUtils.isEmpty(capture.getPersonProperties().getNotifMsg())) {
            builder.setContentText("提示:" + capture.getPersonProperties().getNotifMsg());
        } else {
            builder.setContentText("顾客信息" + capture.getPersonName() + "/" + getGender(capture.getGender()) + "/"
            + capture.getAge());
        }

        /**
         * 在图标旁显示的大图
         */
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.launer));
        Intent intent= new Intent(this, MessageWarnActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        //点击通知后转移页面并且清除通知
        builder.setContentIntent(pendingIntent);
        //设置通知时的声音,默认
        builder.setDefaults(Notification.DEFAULT_SOUND);
        //设置给手机添加指示灯,默认
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        //设置通知时震动,默认
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        //使用所有默认值
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        manager.notify(notification_id, notification);
    }

    /**
     * Maps 3 to 常客, 0 to 新客, 1 to VIP顾客 and 4 to 黑名单.
     */
    private String getCustomerType(int personType) {
        switch (personType) {

            case 3:
                return "常客";
            case 0:
                return "新客";

            case 1:
                return "VIP顾客";
            case 4:
                return "黑名单";

            default:
                return "未知";
        }
    }

    /**
     * 1 and 2 map to the two genders, and 0 or any other value reads 未知.
     */
    private String getGender(int gender) {
        switch (gender) {
            case 1:
                return "男";
            case 2:
                return "女";

            case 0:
                return "未知";

            default:
                return "未知";
        }
    }
}
