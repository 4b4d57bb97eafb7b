/*
 * Base class for the Robolectric tests. Before each test it clears FileProvider's static root
 * cache, starts a BackendServer and publishes its base URL in the "treasureguest.host" system
 * property; after each test it stops the server and clears the app token. Subclasses use logIn and
 * mainScreen to reach logged-in screens, next and click to move between activities, waitUntil to
 * poll for results of asynchronous requests, and text, texts and row to read screens and backend
 * tables.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/** Starts a fresh backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInCase {

    /**
     * The server for the current test; tests read and change its tables directly, taking its lock
     * while they edit.
     */
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has its own external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        backend = BackendServer.start(0);
        System.setProperty("treasureguest.host", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
        // The token is reset so the next test starts logged out unless it calls logIn.
        SoldaroApplication.setToken("");
    }

    /** Runs the main looper until the condition holds, while the requests run on their threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // A 15-second deadline polled every 20 ms allows roughly 750 checks before the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling first lets callbacks posted by finished requests run before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reaching the deadline fails the test with a message naming what was awaited.
        fail("timed out waiting for " + what);
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in on the stand-in the way LoginPresenter does and keeps the token. */
    protected void logIn() {
        // A one-element array lets the anonymous callback hand back its token, since it can only
        // capture effectively final locals.
        String[] token = new String[1];
        ApiManager.login("admin", "123456", new API.LoginCallback() {
            @Override
            public void onSuccess(String t) {
                token[0] = t;
            }

            @Override
            public void onResponse() {
            }

            @Override
            public void onFailed(String message, Throwable error) {
                fail(message);
            }
        });
        // The token is stored only after the login callback has delivered it, so any later request
        // can use it.
        waitUntil("login", () -> token[0] != null);
        SoldaroApplication.setToken(token[0]);
    }

    protected MainActivity mainScreen() {
        logIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen that the given one started, as the host would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent; with none recorded, getComponent
        // throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All texts shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are walked in index order, depth first, so texts come out in on-screen tree
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected JsonObject row(String table, String field, Object value) {
        for (JsonObject row : backend.table(table)) {
            // Values are compared as strings, so the int 3 matches a stored 3 or "3"; rows without
            // the field are skipped and the first match wins.
            if (row.has(field) && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        throw new AssertionError("no " + table + " row with " + field + "=" + value);
    }
}
