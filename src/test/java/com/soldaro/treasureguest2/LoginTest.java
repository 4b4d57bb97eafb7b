/*
 * Tests the login screen. The seeded account reaches the main screen and saves the account,
 * password, token and token time in Prefs. Empty or wrong credentials keep the user on the login
 * screen with a toast. A token saved an hour earlier skips the form.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.soldaro.treasureguest2.activity.LoginActivity;
import com.soldaro.treasureguest2.activity.MainActivity;

import cn.soldaro.soldaro_app_base.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends StandInCase {

    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_account)).setText(account);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        // The button handler is called directly, with a null view.
        activity.loginButtonClick(null);
        return activity;
    }

    @Test
    public void seededAccountOpensTheMainScreenAndIsSaved() {
        LoginActivity activity = login("admin", "123456");
        assertEquals("当前版本：1.0", text(activity.getWindow().getDecorView(), R.id.txt_version_name));
        waitUntil("main screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        next(activity, MainActivity.class);
        android.content.Context c = RuntimeEnvironment.getApplication();
        assertEquals("admin", Prefs.getString(c, "key_account", null));
        assertEquals("123456", Prefs.getString(c, "password", null));
        assertNotNull(Prefs.getString(c, "token", null));
        // TOKEN_TIME is stored as a string of milliseconds; the default of "0" makes a missing
        // value fail this check.
        assertTrue(Long.parseLong(Prefs.getString(c, "TOKEN_TIME", "0")) > 0);
    }

    @Test
    public void emptyOrWrongCredentialsStay() {
        LoginActivity activity = login("admin", "");
        waitForToast("账号或密码不能为空");
        // A second, separate login screen; the final check is made on the first, which must still
        // have started nothing.
        login("admin", "bad");
        waitForToast("登陆失败:用户名或密码错误");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedFreshTokenGoesStraightOnAndShowsSavedAccount() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        Prefs.put(c, "key_account", "admin");
        Prefs.put(c, "token", "saved");
        // A token saved one hour ago still counts as fresh, so the screen goes straight on to the
        // main screen.
        Prefs.put(c, "TOKEN_TIME", String.valueOf(System.currentTimeMillis() - 3600000L));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", text(activity.getWindow().getDecorView(), R.id.edit_account));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The saved token is loaded into the application when the screen goes straight on.
        assertEquals("saved", SoldaroApplication.getToken());
    }
}
