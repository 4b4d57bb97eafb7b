/*
 * Runs the app from its login screen and prints what the first screen after login shows. It
 * neither extends StandInCase nor seeds anything, and uses RobolectricTestRunner directly.
 */
package com.soldaro.treasureguest2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.soldaro.treasureguest2.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start: launches the launcher, LoginActivity, against the backend that -Dtreasureguest.host
 * names, logs in with -Daccount/-Dpassword (the stand-in's seeded account by default) and prints the
 * texts of the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRunner {

    @Test
    public void launch() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_account)).setText(System.getProperty("account", "admin"));
        ((EditText) login.findViewById(R.id.edit_password)).setText(System.getProperty("password", "123456"));
        // The button handler is called directly, with a null view.
        login.loginButtonClick(null);
        Activity screen = login;
        // Polls at most 300 times with a 40 ms sleep each, so about 12 seconds; if login starts
        // nothing, the login screen itself is printed.
        for (int i = 0; i < 300 && screen == login; i++) {
            idle();
            if (shadowOf(login).peekNextStartedActivity() != null) {
                // peek reads the target class name, then getNextStartedActivity removes the
                // intent, and the activity is built from it.
                screen = Robolectric.buildActivity(Class.forName(className(login)).asSubclass(Activity.class),
                        shadowOf(login).getNextStartedActivity()).setup().get();
            }
        }
        // Another 50 rounds, about 2 seconds, give the reached screen time to load before its
        // texts are printed.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : StandInCase.texts(screen.getWindow().getDecorView())) {
            if (!text.isEmpty()) {
                System.out.println(text);
            }
        }
    }

    private static String className(Activity from) {
        return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep lets background work post its results between idles.
        Thread.sleep(40);
    }
}
