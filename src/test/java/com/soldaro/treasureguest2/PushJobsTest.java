/*
 * Exercises the push path for captures: MainActivity requests MessageNotificationService, the test
 * starts that service itself, waits until RabbitmqModule's consumer is set, then publishes capture
 * JSON built from the backend's captures table to the backend's AMQP server. Preferences such as
 * ENABLE_OLD and ENABLE_NEW choose which visitor types notify. The assertions cover notification
 * text, the local capture table read through DBManager, the red dot views and the tap-through to
 * MessageWarnActivity. freshDb resets the DBManager singleton before each test and stopService
 * destroys the service after it.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.activity.MessageWarnActivity;
import com.soldaro.treasureguest2.db.DBManager;
import com.soldaro.treasureguest2.fragment.ManagerFragment;
import com.soldaro.treasureguest2.rabbitmq.RabbitmqModule;
import com.soldaro.treasureguest2.service.MessageNotificationService;

import cn.soldaro.soldaro_app_base.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.backend.BackendServer;

/** Captures pushed over RabbitMQ: MainActivity -> MessageNotificationService -> RabbitmqModule. */
public class PushJobsTest extends StandInCase {

    /**
     * Application context used for preferences, DBManager queries and the notification manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<MessageNotificationService> service;

    /** The local database helper is a process singleton; each test gets its own application. */
    static void freshLocalDb() throws Exception {
        // Closes the open helper of an existing DBManager instance before clearing the static
        // field, so the next DBManager call builds a new instance for the current test's
        // application.
        Field f = DBManager.class.getDeclaredField("dbManager");
        f.setAccessible(true);
        if (f.get(null) != null) {
            Field helper = DBManager.class.getDeclaredField("dbOpenHelper");
            helper.setAccessible(true);
            ((android.database.sqlite.SQLiteOpenHelper) helper.get(f.get(null))).close();
        }
        f.set(null, null);
    }

    @Before
    public void freshDb() throws Exception {
        freshLocalDb();
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Starts the service MainActivity asked for, as the host would, and waits until its queue is bound. */
    private void startPushService(MainActivity main) throws Exception {
        // Robolectric records the start request instead of running the service, so the test
        // replays the recorded intent after checking it names MessageNotificationService.
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(MessageNotificationService.class.getName(), intent.getComponent().getClassName());
        // Builds the service from that intent, creates it and delivers one start command with
        // flags 0 and start id 0.
        service = Robolectric.buildService(MessageNotificationService.class, intent).create().startCommand(0, 0);
        waitUntilQueueBound();
    }

    /** RabbitmqModule connects on its own thread; its consumer is set once the queue is bound. */
    static void waitUntilQueueBound() throws Exception {
        // Polls the private consumer field of the RabbitmqModule singleton; publishing before the
        // queue is bound would send messages that AMQP routes to no queue.
        Field consumer = RabbitmqModule.class.getDeclaredField("consumer");
        consumer.setAccessible(true);
        waitUntil("queue bound", () -> {
            try {
                return consumer.get(RabbitmqModule.getInstance()) != null;
            } catch (IllegalAccessException e) {
                // BooleanSupplier cannot throw a checked exception, so the reflective failure is
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        });
    }

    /** Publishes as the backend does: Capture JSON on the BiFaceCapture exchange. */
    private void publish(String... bodies) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        String[] server = BackendServer.amqpServer().split(":");
        factory.setHost(server[0]);
        factory.setPort(Integer.parseInt(server[1]));
        // try-with-resources closes the channel and then the connection once every body has been
        // published.
        try (Connection conn = factory.newConnection(); Channel ch = conn.createChannel()) {
            for (String body : bodies) {
                // Bodies go out in the order given, each as UTF-8 bytes with no properties; an
                // empty string becomes a zero-length message.
                ch.basicPublish(BackendServer.EXCHANGE, "site.BiFaceCapture.x", null, body.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private String capture(int id) {
        // Serializes the backend's view of the captures row with this id into the JSON text that
        // is published.
        return backend.view("captures", row("captures", "id", id)).toString();
    }

    private List<Notification> notifications() {
        // The shadow manager records every posted notification, so the test can read title, text
        // and content intent.
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        return nm.getAllNotifications();
    }

    @Test
    public void pushedCaptureOfEnabledTypeNotifiesSavesAndShowsRedDots() throws Exception {
        // Turns on notifications for the frequent-visitor type only.
        Prefs.put(app, "ENABLE_OLD", true);
        MainActivity main = mainScreen();
        // The manager tab is opened before the push so its own red dot view exists when the
        // capture arrives.
        click(main, R.id.rl_manager);
        startPushService(main);
        publish(capture(1)); // 张伟, 常访客, notifMsg

        waitUntil("notification", () -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals("有常访客来了", shadowOf(n).getContentTitle());
        assertEquals("提示:老顾客，喜欢拿铁", shadowOf(n).getContentText());
        // The push also leaves the message_come preference set to true.
        assertTrue(Prefs.getBoolean(app, "message_come", false));
        waitUntil("red dots", () -> main.findViewById(R.id.view_red_warning).getVisibility() == View.VISIBLE
                && managerTab(main).getView().findViewById(R.id.view_red_warning).getVisibility() == View.VISIBLE);
        // The capture was stored locally as well: the first row at offset 0 carries the pushed
        // person's name.
        assertEquals("张伟", DBManager.queryCaptureTableByOffset(app, 0).get(0).getPersonName());

        // Tapping it opens the message records with notify=true; a fresh saved token keeps the user there.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageWarnActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("notify", false));
        Prefs.put(app, "token", SoldaroApplication.getToken());
        Prefs.put(app, "TOKEN_TIME", String.valueOf(System.currentTimeMillis()));
        MessageWarnActivity warn = Robolectric.buildActivity(MessageWarnActivity.class, tap).setup().get();
        RecyclerView list = warn.findViewById(R.id.message_recycler);
        // The record row joins name, gender and age with slashes; the age is taken from the stored
        // capture instead of a fixed value.
        assertTrue(texts(list).contains("张伟/男/" + DBManager.queryCaptureTableByOffset(app, 0).get(0).getAge()));
    }

    /**
     * Returns the ManagerFragment among the activity's fragments; the test fails if the manager
     * tab was never opened.
     */
    static Fragment managerTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ManagerFragment) {
                return f;
            }
        }
        throw new AssertionError("manager tab not shown");
    }

    @Test
    public void disabledTypesAndEmptyBodiesPostNothing() throws Exception {
        // Only the new-visitor type is enabled, so of the three bodies published next only the
        // last should notify.
        Prefs.put(app, "ENABLE_NEW", true);
        startPushService(mainScreen());
        // 张伟 (常访客, off), an empty body, then 王芳 (新访客, on, no notifMsg).
        publish(capture(1), "", capture(2));

        waitUntil("notification", () -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals("有新访客来了", shadowOf(n).getContentTitle());
        int age = DBManager.queryCaptureTableByOffset(app, 0).get(0).getAge();
        // The notification text is built from name, gender and age, here for a capture that
        // carries no custom message.
        assertEquals("访客信息:王芳/女/" + age, shadowOf(n).getContentText());
        // Exactly one row was stored, so neither the disabled type's capture nor the empty body
        // added a row.
        assertEquals(1, DBManager.queryCaptureTableByOffset(app, 0).size());
    }
}
