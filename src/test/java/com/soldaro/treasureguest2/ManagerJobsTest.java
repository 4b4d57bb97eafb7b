/*
 * Robolectric tests that drive the manager tab of the main screen, its settings screen and the
 * two-step password change. They check which screen each tap starts, which toast appears, and what
 * session data is left in Prefs and in SoldaroApplication. The helpers build on each other:
 * managerTab builds the main screen and taps the manager tab, settings taps on from there, and
 * passwordScreen taps on from settings, so each test starts from a freshly built main screen.
 * started empties Robolectric's queue of started intents, which lets opened report only what a
 * single click started. saveSession sets up the logged-in state, and assertSessionBlank checks
 * that a logout or a password change has cleared it.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.soldaro.treasureguest2.activity.AboutMinshlaikeActivity;
import com.soldaro.treasureguest2.activity.BlackListManagerActivity;
import com.soldaro.treasureguest2.activity.CustomerManagerActivity;
import com.soldaro.treasureguest2.activity.DeviceManagerActivity;
import com.soldaro.treasureguest2.activity.LoginActivity;
import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.activity.MessageMindSettingActivity;
import com.soldaro.treasureguest2.activity.MessageWarnActivity;
import com.soldaro.treasureguest2.activity.SettingActivity;
import com.soldaro.treasureguest2.activity.StoreManagerActivity;
import com.soldaro.treasureguest2.activity.UpdatePasswordActivity;
import com.soldaro.treasureguest2.service.MessageNotificationService;

import cn.soldaro.soldaro_app_base.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class ManagerJobsTest extends StandInCase {

    /**
     * Assigned by managerTab; opened and settings then click on this same activity, so managerTab
     * has to run first in a test.
     */
    private MainActivity main;

    /**
     * Returns the root view of the fragment placed in fl_layout after the tab tap, which is where
     * the manager summaries and tiles live.
     */
    private View managerTab() {
        main = mainScreen();
        click(main, R.id.rl_manager);
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_layout).getView();
    }

    /**
     * Calling started first throws away earlier starts, so the joined result holds only the
     * screens this click opened. Two starts give comma-joined class names, and none gives an empty
     * string.
     */
    private static String opened(Activity from, int id) {
        started(from);
        click(from, id);
        return String.join(",", started(from));
    }

    /** The screens the activity started and nobody opened yet (permission requests left out). */
    private static List<String> started(Activity activity) {
        List<String> out = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so a second call gives an empty
        // list until something new is started.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                out.add(i.getComponent().getClassName());
            }
        }
        return out;
    }

    private SettingActivity settings() {
        managerTab();
        click(main, R.id.rl_setting);
        return next(main, SettingActivity.class);
    }

    private UpdatePasswordActivity passwordScreen() {
        SettingActivity setting = settings();
        click(setting, R.id.rl_update_password);
        return next(setting, UpdatePasswordActivity.class);
    }

    /** The account, password and fresh token that a login leaves saved. */
    private static void saveSession(Context c) {
        Prefs.put(c, "key_account", "admin");
        Prefs.put(c, "password", "123456");
        // Saves whatever token the running application holds, so the stored token and the
        // in-memory token agree.
        Prefs.put(c, "token", SoldaroApplication.getToken());
        // The current time as the token's save time marks the session as fresh; MessageJobsTest
        // shows that one older than two hours sends the user back to login.
        Prefs.put(c, "TOKEN_TIME", String.valueOf(System.currentTimeMillis()));
    }

    /** Neither the running process nor a restart keeps the old session. */
    private static void assertSessionBlank(Context c) {
        assertEquals("", SoldaroApplication.getToken());
        assertEquals("", Prefs.getString(c, "token", null));
        assertEquals("", Prefs.getString(c, "TOKEN_TIME", null));
        assertEquals("", Prefs.getString(c, "password", null));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void managerHomeShowsSummariesAndOpensEachTile() {
        // message_come is set so that later checks can see the message icon clear it.
        Context c = RuntimeEnvironment.getApplication();
        Prefs.put(c, "message_come", true);
        View tab = managerTab();
        // Devices in state 2 are online, in state 3 abnormal; staff are the persons of type 2.
        waitUntil("summaries", () -> "3/4".equals(text(tab, R.id.tv_device_normal))
                && "2/2".equals(text(tab, R.id.tv_staff_normal)));
        // Three of the four devices are online and one is abnormal, so together they account for
        // all four.
        assertEquals("1/4", text(tab, R.id.tv_device_bad));
        assertEquals("0/2", text(tab, R.id.tv_staff_late));

        // Each opened call checks that a tile starts exactly one screen, named by its full class
        // name.
        assertEquals(DeviceManagerActivity.class.getName(), opened(main, R.id.rl_device));
        assertEquals(StoreManagerActivity.class.getName(), opened(main, R.id.rl_manager_store));
        assertEquals(CustomerManagerActivity.class.getName(), opened(main, R.id.rl_edit_customer));
        assertEquals(BlackListManagerActivity.class.getName(), opened(main, R.id.rl_black_list));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.rl_setting));
        assertEquals(MessageWarnActivity.class.getName(), opened(main, R.id.img_message));
        // The default true means the test fails if the key is missing; opening the message screen
        // must actually store false.
        assertFalse(Prefs.getBoolean(c, "message_come", true));
        assertEquals(View.GONE, tab.findViewById(R.id.view_red_warning).getVisibility());

        // Empties the queue so that the empty-list check below sees only what the staff tile
        // tapping started.
        started(main);
        click(main, R.id.rl_staff);
        // The staff tile shows a "not open yet" toast instead of opening a screen.
        waitForToast("暂不开放此功能,敬请期待！");
        assertEquals(List.of(), started(main));
    }

    @Test
    public void settingsRowsAndLogOutBackToAFilledAccount() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        saveSession(c);
        Prefs.put(c, "message_come", true);
        SettingActivity setting = settings();
        // The service is created before logout so the logout can be checked for stopping it.
        ServiceController<MessageNotificationService> service = Robolectric.buildService(MessageNotificationService.class).create();
        PushJobsTest.waitUntilQueueBound();

        click(setting, R.id.rl_gesture_password);
        waitForToast("暂不开放此功能,敬请期待！");
        click(setting, R.id.rl_check_update);
        waitForToast("暂无更新");
        assertEquals(MessageMindSettingActivity.class.getName(), opened(setting, R.id.rl_msg_setting));
        assertEquals(UpdatePasswordActivity.class.getName(), opened(setting, R.id.rl_update_password));
        // On the settings screen the rl_setting id opens the about screen, while on the main
        // screen the same id opens settings.
        assertEquals(AboutMinshlaikeActivity.class.getName(), opened(setting, R.id.rl_setting));

        click(setting, R.id.rl_login_out);
        assertTrue(setting.isFinishing());
        // The service must stop itself on logout.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // stopSelf does not run the service's destroy step under the controller, so the test
        // destroys it explicitly.
        service.destroy();
        assertFalse(Prefs.getBoolean(c, "message_come", true));
        assertSessionBlank(c);
        // peek leaves the intent in the queue so that next can still take it below; the two flags
        // mean login opens as the only task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                shadowOf(setting).peekNextStartedActivity().getFlags());
        LoginActivity login = next(setting, LoginActivity.class);
        // Only the account name outlives the logout; the password field comes up empty.
        assertEquals("admin", text(login.getWindow().getDecorView(), R.id.edit_account));
        assertEquals("", text(login.getWindow().getDecorView(), R.id.edit_password));
        assertEquals(List.of(), started(login));
    }

    @Test
    public void changedPasswordIsTakenAndTheOldOneRefused() {
        Context c = RuntimeEnvironment.getApplication();
        saveSession(c);
        UpdatePasswordActivity update = passwordScreen();
        // The original password here matches the one saveSession stored for admin.
        type(update, R.id.ed_origin_password, "123456");
        click(update, R.id.tv_next);
        type(update, R.id.ed_new_password, "654321");
        type(update, R.id.ed_new_password_again, "654321");
        click(update, R.id.tv_finish);
        waitForToast("修改成功");
        assertTrue(update.isFinishing());
        // A successful change clears the session just as logout does.
        assertSessionBlank(c);

        LoginActivity login = next(update, LoginActivity.class);
        // Nothing starts by itself: the old token is not reused and the old password not retried.
        assertEquals("admin", text(login.getWindow().getDecorView(), R.id.edit_account));
        assertEquals("", text(login.getWindow().getDecorView(), R.id.edit_password));
        assertEquals(List.of(), started(login));
        // The success toast is still the latest, so the login screen showed no toast of its own.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_account, "admin");
        type(login, R.id.edit_password, "123456");
        // The click handler is called directly with a null view.
        login.loginButtonClick(null);
        // The old password is now rejected by the backend, and only the new one leads on to the
        // main screen.
        waitForToast("登陆失败:用户名或密码错误");
        type(login, R.id.edit_password, "654321");
        login.loginButtonClick(null);
        waitUntil("main screen", () -> started(login).contains(MainActivity.class.getName()));
    }

    @Test
    public void passwordStepsCheckTheirFieldsAndAWrongOriginalStartsOver() {
        UpdatePasswordActivity update = passwordScreen();
        // With the original field empty, the first step shows a toast and stays visible.
        click(update, R.id.tv_next);
        waitForToast("请输入原始密码");
        assertEquals(View.VISIBLE, update.findViewById(R.id.rl_first_step).getVisibility());

        // A wrong original still passes the first step; it is only checked when the finish button
        // sends the change.
        type(update, R.id.ed_origin_password, "000000");
        click(update, R.id.tv_next);
        assertEquals(View.GONE, update.findViewById(R.id.rl_first_step).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.rl_second_step).getVisibility());
        type(update, R.id.ed_new_password, "654321");
        // Only one of the two new fields is filled, so the incomplete-password toast appears.
        click(update, R.id.tv_finish);
        waitForToast("请输入完整密码");
        // The two new entries differ by one digit, which triggers the mismatch toast.
        type(update, R.id.ed_new_password_again, "654322");
        click(update, R.id.tv_finish);
        waitForToast("请确保两次输入的密码一致");

        type(update, R.id.ed_new_password_again, "654321");
        click(update, R.id.tv_finish);
        // Once the backend rejects the original, the screen goes back to step one, clears all
        // three fields and stays open.
        waitForToast("修改出错:原始密码错误");
        assertEquals(View.VISIBLE, update.findViewById(R.id.rl_first_step).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.rl_second_step).getVisibility());
        assertEquals("", text(update.getWindow().getDecorView(), R.id.ed_origin_password));
        assertEquals("", text(update.getWindow().getDecorView(), R.id.ed_new_password));
        assertEquals("", text(update.getWindow().getDecorView(), R.id.ed_new_password_again));
        assertFalse(update.isFinishing());
        // The backend's accounts table still holds the unchanged password for admin.
        assertEquals("123456", row("accounts", "username", "admin").get("password").getAsString());
    }

    @Test
    public void aboutShowsTheVersionName() {
        SettingActivity setting = settings();
        click(setting, R.id.rl_setting);
        AboutMinshlaikeActivity about = next(setting, AboutMinshlaikeActivity.class);
        // The about screen prefixes the version name, here 1.0.
        assertEquals("版本号:1.0", text(about.getWindow().getDecorView(), R.id.tv_soldaro_version));
    }
}
