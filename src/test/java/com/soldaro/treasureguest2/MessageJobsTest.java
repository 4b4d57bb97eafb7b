/*
 * Robolectric tests for the alert polling of MessageNotificationService2, the capture and device
 * lists on the message screen, the login path taken when a notification is tapped, and the
 * reminder switches. Captures are added to the backend's captures table inside a synchronized
 * block on backend, or written straight into the local database through DBManager. The reminder
 * switches are the ENABLE_ keys in Prefs, read by both the poller and the main screen's red dot.
 * setUp resets the local database and grants permissions before each test, so rows and started
 * screens from one test do not reach the next.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.soldaro.treasureguest2.activity.CustomerDetailActivity;
import com.soldaro.treasureguest2.activity.DeviceManagerActivity;
import com.soldaro.treasureguest2.activity.LoginActivity;
import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.activity.MessageMindSettingActivity;
import com.soldaro.treasureguest2.activity.MessageWarnActivity;
import com.soldaro.treasureguest2.activity.SettingActivity;
import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.db.DBManager;
import com.soldaro.treasureguest2.service.MessageNotificationService2;

import cn.soldaro.soldaro_app_base.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** Polled alerts, message records and reminder settings. */
public class MessageJobsTest extends StandInCase {

    /**
     * The order matches the switch ids in the reminder test, so index 1 is ENABLE_OLD, the one
     * switch that test turns on beforehand.
     */
    private static final String[] SWITCHES = {"ENABLE_NEW", "ENABLE_OLD", "ENABLE_VIP", "ENABLE_BLACK_LIST", "ENABLE_DEVICE"};
    /**
     * Application context shared by Prefs, DBManager and the notification manager lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PushJobsTest.freshLocalDb();
        // MainActivity then asks for nothing, so the next started screen is the one under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Taps the manager tab, then takes the view of the fragment that PushJobsTest.managerTab
     * finds.
     */
    private View managerTab(MainActivity main) {
        click(main, R.id.rl_manager);
        return PushJobsTest.managerTab(main).getView();
    }

    /**
     * Returns the most recently posted notification, or null when none exists, which the wait
     * conditions read as not yet posted.
     */
    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void polledCapturesOfEnabledTypesAndBrokenDevicesNotifyAndAreSaved() throws InterruptedException {
        // Only the VIP switch is on, so of the two captures below only one should notify and be
        // saved.
        Prefs.put(app, "ENABLE_VIP", true);
        logIn();
        long now = System.currentTimeMillis();
        synchronized (backend) {
            for (int[] c : new int[][]{{90, 2}, {91, 3}}) { // 李娜 (学生, on), 王芳 (新访客, off)
                JsonObject row = new JsonObject();
                row.addProperty("id", c[0]);
                row.addProperty("personId", c[1]);
                row.addProperty("deviceId", "SD0003");
                row.addProperty("timestamp", now);
                backend.table("captures").add(row);
            }
        }
        // create alone does not poll; startCommand is what starts the service's timer.
        ServiceController<MessageNotificationService2> service =
                Robolectric.buildService(MessageNotificationService2.class).create().startCommand(0, 0);

        waitUntil("capture notification", () -> lastNotification() != null);
        assertEquals("有VIP顾客来了", shadowOf(lastNotification()).getContentTitle());
        assertEquals("提示:VIP学员，请引导至二楼", shadowOf(lastNotification()).getContentText());
        // The capture of the switched-off type is neither notified nor saved, which leaves exactly
        // one row.
        List<Capture> saved = DBManager.queryCaptureTableByOffset(app, 0);
        assertEquals(1, saved.size());
        assertEquals("李娜", saved.get(0).getPersonName());

        // The switches are read on every tick: devices in state 3 come next.
        Prefs.put(app, "ENABLE_VIP", false);
        Prefs.put(app, "ENABLE_DEVICE", true);
        // With only the device switch on, the abnormal device SD0004 produces the next
        // notification.
        waitUntil("device notification", () -> "设备后门抓拍机有异常".equals(shadowOf(lastNotification()).getContentTitle()));
        // Exactly one device row is saved, the abnormal one.
        List<Device> devices = DBManager.queryDeviceTableByOffset(app, 0);
        assertEquals(1, devices.size());
        assertEquals("SD0004", devices.get(0).getDeviceSerial());

        // Once the service is destroyed its timer stops: a new capture is neither saved nor notified.
        service.destroy();
        Prefs.put(app, "ENABLE_DEVICE", false);
        Prefs.put(app, "ENABLE_VIP", true);
        // The notification count is taken before the new capture so that any later post would show
        // as a difference.
        int posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
        synchronized (backend) {
            JsonObject row = new JsonObject();
            row.addProperty("id", 92);
            row.addProperty("personId", 2);
            row.addProperty("deviceId", "SD0003");
            row.addProperty("timestamp", System.currentTimeMillis());
            backend.table("captures").add(row);
        }
        Thread.sleep(6000); // longer than the 5 s period, so a running timer would have polled
        // Runs any work already posted to the main thread, so a late notification would have
        // appeared before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DBManager.queryCaptureTableByOffset(app, 0).size());
        assertEquals(posted, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        // The VIP switch goes back off before the test ends.
        Prefs.put(app, "ENABLE_VIP", false);
    }

    /**
     * Sends four touch events 10 ms apart: down, a move one tenth of the way, a move to the
     * target, and up there. For example, from 300 to 50 the heights are 300, 275, 50 and 50.
     */
    private static void drag(View layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {fromY, fromY + (toY - fromY) / 10, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            // Each event comes from MotionEvent.obtain, so it is recycled once it has been
            // dispatched.
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves a capture with no face picture.
     */
    private void saveCapture(String name, long timestamp) {
        saveCapture(name, timestamp, null);
    }

    /**
     * Every capture gets type 3, gender 1 and age 30; the rows show gender 1 as 男, so each info
     * text ends in /男/30.
     */
    private void saveCapture(String name, long timestamp, String face) {
        Capture c = new Capture();
        c.setUri(face);
        c.setPersonName(name);
        c.setPersonType(3);
        c.setGender(1);
        c.setAge(30);
        c.setTimestamp(timestamp);
        DBManager.insertCaptureTable(app, c);
    }

    @Test
    public void messageRecordsFromManagerTabPageRefreshAndOpenDetails() throws InterruptedException {
        // Sixty captures one second apart, starting an hour ago, so 访客59 is the newest and comes
        // first.
        long base = System.currentTimeMillis() - 3600000L;
        for (int i = 0; i < 60; i++) {
            saveCapture("访客" + i, base + i * 1000L);
        }
        Device d = new Device();
        d.setName("后门抓拍机");
        d.setDeviceSerial("SD0004");
        d.setCustomerStoreName("南京路旗舰店");
        d.setDeviceState(3);
        DBManager.insertDeviceTable(app, d);
        // A pending message with one switch on makes the red dot visible, as the reminder test
        // shows.
        Prefs.put(app, "message_come", true);
        Prefs.put(app, "ENABLE_OLD", true);

        MainActivity main = mainScreen();
        View tab = managerTab(main);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.view_red_warning).getVisibility());
        tab.findViewById(R.id.img_message).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.view_red_warning).getVisibility());
        MessageWarnActivity warn = next(main, MessageWarnActivity.class);
        assertFalse(Prefs.getBoolean(app, "message_come", true));

        RecyclerView list = warn.findViewById(R.id.message_recycler);
        // The first page holds 50 of the 60 saved captures.
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals("访客59/男/30", text(list.getChildAt(0), R.id.tv_info));
        // Scrolling to the end and then pulling up loads the remaining 10 rows.
        list.scrollBy(0, 1000000);
        drag(warn.findViewById(R.id.message_refresh_layout), 300, 50);
        assertEquals(60, list.getAdapter().getItemCount());

        // This capture is newer than the others and has a face picture on the backend, so after
        // the pull-down it is the top row and loads an image.
        saveCapture("有照片", System.currentTimeMillis() - 1000, backend.baseUrl() + "/face/p1.jpg");
        list.scrollBy(0, -1000000);
        drag(warn.findViewById(R.id.message_refresh_layout), 50, 300);
        ImageView face = list.getChildAt(0).findViewById(R.id.img_head);
        waitUntil("face", () -> face.getDrawable() instanceof BitmapDrawable);
        saveCapture("新来的", System.currentTimeMillis());
        drag(warn.findViewById(R.id.message_refresh_layout), 50, 300);
        // Pulling down reloads only the first page, so the count drops back to 50 even though 62
        // captures are saved.
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals("新来的/男/30", text(list.getChildAt(0), R.id.tv_info));
        // no face of its own: the row shows the default picture, not the face it showed before
        assertFalse(((ImageView) list.getChildAt(0).findViewById(R.id.img_head)).getDrawable() instanceof BitmapDrawable);
        list.getChildAt(0).performClick();
        CustomerDetailActivity detail = next(warn, CustomerDetailActivity.class);
        // The tapped Capture is passed to the detail screen as the parcelable extra customer.
        assertEquals("新来的", ((Capture) detail.getIntent().getParcelableExtra("customer")).getPersonName());

        click(warn, R.id.tv_device);
        RecyclerView devices = warn.findViewById(R.id.device_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        // An abnormal device row shows its store, a state text and a button to clear the fault.
        assertEquals(List.of("南京路旗舰店", "异常", "异常解除"), texts(devices.getChildAt(0)));
        devices.getChildAt(0).performClick();
        // Tapping a device row passes its serial as the deviceId extra.
        assertEquals("SD0004", next(warn, DeviceManagerActivity.class).getIntent().getStringExtra("deviceId"));

        // A device back online takes the top row on refresh, with no caution icon or button.
        Device online = new Device();
        online.setDeviceSerial("SD0003");
        online.setCustomerStoreName("南京路旗舰店");
        online.setDeviceState(2);
        // The 2 ms pause puts this insert at a later millisecond than the first device's insert.
        Thread.sleep(2);
        DBManager.insertDeviceTable(app, online);
        drag(warn.findViewById(R.id.device_refresh_layout), 50, 300);
        assertEquals(List.of("南京路旗舰店", "已上线"), texts(devices.getChildAt(0)));
        assertEquals(View.GONE, devices.getChildAt(0).findViewById(R.id.img_caution).getVisibility());
    }

    @Test
    public void notificationTapWithoutFreshTokenLogsInWithSavedAccountFirst() {
        // The same intent a notification tap would send, with notify set to true.
        Intent tap = new Intent(app, MessageWarnActivity.class).putExtra("notify", true);
        // An account and a password are saved but no token, so the message screen has to log in
        // first.
        Prefs.put(app, "key_account", "admin");
        Prefs.put(app, "password", "123456");
        MessageWarnActivity warn = Robolectric.buildActivity(MessageWarnActivity.class, tap).setup().get();
        LoginActivity login = next(warn, LoginActivity.class);
        // Login receives the notify flag, so after logging in it returns to the message screen
        // rather than the main screen.
        assertTrue(login.getIntent().getBooleanExtra("notify", false));
        waitUntil("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MessageWarnActivity.class);
        String token = Prefs.getString(app, "token", "");
        // The login stores its token in Prefs and in the application, and both hold the same
        // value.
        assertEquals(token, SoldaroApplication.getToken());

        // A fresh token stays; one older than two hours goes to login again.
        warn = Robolectric.buildActivity(MessageWarnActivity.class, tap).setup().get();
        assertNull(shadowOf(warn).getNextStartedActivity());
        // 7,300,000 ms is 2 h 1 min 40 s, just past the two-hour limit of 7,200,000 ms.
        Prefs.put(app, "TOKEN_TIME", String.valueOf(System.currentTimeMillis() - 7300000L));
        warn = Robolectric.buildActivity(MessageWarnActivity.class, tap).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(warn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderSwitchesShowAndSaveTheirValuesAndGateTheRedDot() {
        // Only ENABLE_OLD starts on, so only the second switch should show as checked.
        Prefs.put(app, "ENABLE_OLD", true);
        MainActivity main = mainScreen();
        managerTab(main).findViewById(R.id.rl_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.rl_msg_setting);
        MessageMindSettingActivity screen = next(settings, MessageMindSettingActivity.class);
        int[] ids = {R.id.new_switch_button, R.id.old_switch_button, R.id.vip_switch_button,
                R.id.switch_button_black_list, R.id.device_switch_button};
        for (int i = 0; i < ids.length; i++) {
            com.soldaro.treasureguest2.uicomponent.SwitchButton s = screen.findViewById(ids[i]);
            assertEquals(SWITCHES[i], i == 1, s.isChecked());
            s.performClick();
            // Each click flips the switch and saves the flipped value. The default passed in
            // equals the old value, so the check fails if nothing was stored.
            assertEquals(SWITCHES[i], i != 1, Prefs.getBoolean(app, SWITCHES[i], i == 1));
        }

        // A message came: with every switch off the dot stays hidden, with one on it shows.
        Prefs.put(app, "message_come", true);
        for (String key : SWITCHES) {
            Prefs.put(app, key, false);
        }
        // A freshly built MainActivity works out the red dot from the switches during setup.
        MainActivity quiet = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, quiet.findViewById(R.id.view_red_warning).getVisibility());
        Prefs.put(app, "ENABLE_DEVICE", true);
        MainActivity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.view_red_warning).getVisibility());
    }
}
