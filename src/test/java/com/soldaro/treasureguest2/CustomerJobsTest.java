/*
 * Exercises the customer screens against the backend's tables: the manager screen's pages of new,
 * frequent and student customers, the detail screen with today's and earlier captures, the edit
 * form's rules and its blacklist action, search with paging, and adding a student with a camera
 * photo. fragment and page find a pager page's list and lay it out, underlines reports the tab
 * indicators in page order, and search clears recorded toasts before each query. Tests change rows
 * through the screens, read them back with row, and resume the screen below to see it reload.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldaro.treasureguest2.activity.AddCustomerActivity;
import com.soldaro.treasureguest2.activity.CustomerDetailActivity;
import com.soldaro.treasureguest2.activity.CustomerManagerActivity;
import com.soldaro.treasureguest2.activity.EditCustomerActivity;
import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.activity.SearchCustomerActivity;
import com.soldaro.treasureguest2.fragment.manager.FrequenterCustomerFragment;
import com.soldaro.treasureguest2.fragment.manager.NewCustomerFragment;
import com.soldaro.treasureguest2.fragment.manager.VIPCustomerFragment;
import com.soldaro.treasureguest2.uicomponent.SwitchButton;

import com.google.gson.JsonObject;

import cn.soldaro.soldaro_app_base.util.Dates;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Date;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class CustomerJobsTest extends CustomerCase {

    /**
     * Looks among the fragments the manager screen has added; a page not yet created fails the
     * test with AssertionError instead of returning null.
     */
    private static Fragment fragment(CustomerManagerActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static RecyclerView page(CustomerManagerActivity screen, Class<? extends Fragment> type) {
        // Lays out the page's customer list so its children and item count can be read.
        return list(fragment(screen, type).getView(), R.id.recycler_customer);
    }

    private static List<Integer> underlines(CustomerManagerActivity s) {
        // Visibilities in page order: new, frequent, student.
        return Arrays.asList(s.findViewById(R.id.view_new_line).getVisibility(),
                s.findViewById(R.id.view_frequent).getVisibility(), s.findViewById(R.id.view_vip).getVisibility());
    }

    @Test
    public void customerListsFromTheManagerTab() {
        MainActivity main = mainScreen();
        click(main, R.id.rl_manager);
        click(main, R.id.rl_edit_customer);
        CustomerManagerActivity screen = next(main, CustomerManagerActivity.class);
        waitUntil("new customers", () -> size(page(screen, NewCustomerFragment.class)) == 2);
        // Each row yields two texts, the name and gender/age; ages come from the person beans so
        // the check holds on any date.
        assertEquals(Arrays.asList("刘洋", "男/" + person(4).getAgeByBirthday() + "岁", "王芳", "女/" + person(3).getAgeByBirthday() + "岁"),
                texts(page(screen, NewCustomerFragment.class)));
        waitUntil("frequent customers", () -> size(page(screen, FrequenterCustomerFragment.class)) == 2);
        assertEquals("张伟", texts(page(screen, FrequenterCustomerFragment.class)).get(0));

        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Clicking the student tab moves the pager to index 2 and shows only that tab's underline.
        click(screen, R.id.ll_vip_customer);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), underlines(screen));
        waitUntil("students", () -> size(page(screen, VIPCustomerFragment.class)) == 2);
        // Indices 0 and 2 are the names of the first two rows.
        assertEquals(Arrays.asList("吴敏", "李娜"), Arrays.asList(texts(page(screen, VIPCustomerFragment.class)).get(0),
                texts(page(screen, VIPCustomerFragment.class)).get(2)));
        // Moving the ViewPager directly also moves the underline, not only tab clicks.
        pager.setCurrentItem(1);
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), underlines(screen));

        // The second child of the frequent list is 孙丽.
        page(screen, FrequenterCustomerFragment.class).getChildAt(1).performClick();
        CustomerDetailActivity detail = next(screen, CustomerDetailActivity.class);
        waitUntil("detail", () -> "孙丽".equals(text(detail, R.id.tv_name)));

        click(screen, R.id.img_other);
        next(screen, SearchCustomerActivity.class);
    }

    @Test
    public void detailShowsThePersonAndPagesItsCaptures() {
        synchronized (backend) {
            // Starting twenty days back keeps all 45 captures, a minute apart, out of today, so
            // they go to the history list.
            long start = System.currentTimeMillis() - 20 * MonitorJobsTest.DAY;
            for (int i = 0; i < 45; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("id", 100 + i);
                c.addProperty("timestamp", start + i * 60000L);
                c.addProperty("personId", 1);
                c.addProperty("deviceId", "SD0005");
                c.addProperty("face", "p1.jpg");
                backend.table("captures").add(c);
            }
        }
        ActivityController<CustomerDetailActivity> c = detail(1);
        CustomerDetailActivity screen = c.get();
        assertEquals("张伟", text(screen, R.id.tv_name));
        assertEquals("男/" + person(1).getAgeByBirthday() + "/常访客", text(screen, R.id.tv_info));
        // The remove action stays hidden for a person who is not blacklisted.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_other).getVisibility());
        RecyclerView latest = list(screen, R.id.recycler_latest);
        // Today's four captures are already in the table; the first cell's first text is 南京路旗舰店.
        waitUntil("today's captures", () -> size(latest) == 4);
        assertEquals("南京路旗舰店", texts(latest).get(0));
        RecyclerView history = list(screen, R.id.recycler_history);
        // Earlier captures load 40 at a time.
        waitUntil("first page of earlier captures", () -> size(history) == 40);
        assertEquals(Dates.dateToString(new Date(row("captures", "id", 32).get("timestamp").getAsLong()), "yyyy-MM-dd HH:mm"),
                texts(history).get(3));
        // Scrolling far past the end of the horizontal list triggers the next load, reaching 47,
        // that is 40 plus the remaining 7.
        history.scrollBy(100000, 0);
        waitUntil("second page", () -> size(history) == 47);

        // Laid out again so the clicked cell is a current child; its adapter position is where the
        // viewer should open.
        View cell = list(screen, R.id.recycler_history).getChildAt(1);
        int position = history.getChildAdapterPosition(cell);
        cell.performClick();
        // The viewer dialog holds a ViewPager as the first child of its content.
        ViewPager pager = (ViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The viewer covers all 47 loaded captures and opens at the clicked one.
        assertEquals(47, pager.getAdapter().getCount());
        assertEquals(position, pager.getCurrentItem());

        // Coming back (e.g. from the edit screen) starts the lists over instead of appending them again.
        backTo(c);
        // After resume the history holds 40 items, not 87, while today's list stays at 4.
        waitUntil("reloaded", () -> size(history) == 40);
        assertEquals(4, size(latest));
    }

    @Test
    public void editCustomerSavesAndTheDetailShowsIt() {
        ActivityController<CustomerDetailActivity> c = detail(1);
        click(c.get(), R.id.ll_edit);
        EditCustomerActivity edit = open(c.get(), EditCustomerActivity.class).get();
        // The form is filled after loading, so the test waits for the name.
        waitUntil("form filled", () -> "张伟".equals(text(edit, R.id.ed_name)));
        assertEquals("老顾客，喜欢拿铁", text(edit, R.id.tv_arrived_tip));
        assertEquals("1985-03-12", text(edit, R.id.tv_birthday));
        // The student switch starts off for a non-student.
        assertTrue(!((SwitchButton) edit.findViewById(R.id.switch_button)).isChecked());
        ((EditText) edit.findViewById(R.id.ed_name)).setText("张伟伟");
        click(edit, R.id.ll_woman);
        click(edit, R.id.tv_birthday);
        DatePickerDialog picker = pickDate(1990, 5, 1);
        // The picker's maximum date is about now, so a birthday in the future cannot be chosen.
        assertTrue(System.currentTimeMillis() - picker.getDatePicker().getMaxDate() < 60000);
        click(edit, R.id.tv_arrived_tip);
        answerInput("欢迎光临");
        // Turning the switch on makes the person a student, saved as type 1.
        click(edit, R.id.switch_button);
        click(edit, R.id.tv_update);
        waitFinishing(edit);
        JsonObject saved = row("persons", "id", 1);
        assertEquals("张伟伟", saved.get("name").getAsString());
        assertEquals(2, saved.get("gender").getAsInt());
        assertEquals(1, saved.get("type").getAsInt());
        // The greeting is stored under properties.notifMsg and the birthday as epoch milliseconds.
        assertEquals("欢迎光临", saved.getAsJsonObject("properties").get("notifMsg").getAsString());
        assertEquals("1990-05-01", Dates.dateToString(new Date(saved.get("birthday").getAsLong()), "yyyy-MM-dd"));

        backTo(c);
        waitUntil("new values", () -> "张伟伟".equals(text(c.get(), R.id.tv_name)));
        assertEquals("女/" + person(1).getAgeByBirthday() + "/学生", text(c.get(), R.id.tv_info));

        click(c.get(), R.id.ll_edit);
        EditCustomerActivity again = open(c.get(), EditCustomerActivity.class).get();
        // For a person who is not blacklisted the edit screen offers 加入黑名单.
        assertEquals("加入黑名单", text(again, R.id.tv_other));
        waitUntil("form filled", () -> "张伟伟".equals(text(again, R.id.ed_name)));
        click(again, R.id.tv_other);
        waitFinishing(again);
        // Blacklisting sets type 4 and closes the edit screen.
        assertEquals(4, row("persons", "id", 1).get("type").getAsInt());
        backTo(c);
        // The resumed detail now offers 移除, as for any blacklisted person.
        waitUntil("blacklisted", () -> "移除".equals(text(c.get(), R.id.tv_other)));

        // A person without properties shows the length hint, and saving sends no message for it.
        ActivityController<CustomerDetailActivity> d = detail(4);
        click(d.get(), R.id.ll_edit);
        EditCustomerActivity plain = open(d.get(), EditCustomerActivity.class).get();
        waitUntil("form filled", () -> "刘洋".equals(text(plain, R.id.ed_name)));
        // With no message, the tip field shows the 16-character hint.
        assertEquals("不得超过16个字符", text(plain, R.id.tv_arrived_tip));
        click(plain, R.id.tv_update);
        waitFinishing(plain);
        // The saved row still gets properties.notifMsg, as an empty string.
        assertEquals("", row("persons", "id", 4).getAsJsonObject("properties").get("notifMsg").getAsString());
    }

    @Test
    public void editRulesForMessageAndStudentSwitch() {
        ActivityController<CustomerDetailActivity> c = detail(2);
        click(c.get(), R.id.ll_edit);
        EditCustomerActivity edit = open(c.get(), EditCustomerActivity.class).get();
        waitUntil("form filled", () -> "李娜".equals(text(edit, R.id.ed_name)));
        // Person 2 is a student, so the switch starts on.
        assertTrue(((SwitchButton) edit.findViewById(R.id.switch_button)).isChecked());
        click(edit, R.id.tv_arrived_tip);
        // A 16-character message is rejected with a toast, and the field keeps its old value.
        answerInput("一二三四五六七八九十一二三四五六");
        waitForToast("请输入少于16个字符");
        assertEquals("VIP学员，请引导至二楼", text(edit, R.id.tv_arrived_tip));
        // A student whose switch is turned off becomes a frequent visitor.
        click(edit, R.id.switch_button);
        click(edit, R.id.tv_update);
        waitFinishing(edit);
        // Type 3 is the frequent visitor type; gender 2 is saved as it was.
        assertEquals(3, row("persons", "id", 2).get("type").getAsInt());
        assertEquals(2, row("persons", "id", 2).get("gender").getAsInt());
    }

    @Test
    public void searchByNameAgeAndTypeWithPaging() {
        // Sixty persons named 测试 of type 0, ids 100 to 159.
        addPersons(60, "测试", 0);
        SearchCustomerActivity screen = start(SearchCustomerActivity.class).get();
        RecyclerView grid = list(screen, R.id.recycler_search_customer);
        click(screen, R.id.tv_search);
        // Searching with an empty condition only shows a toast.
        waitForToast("请出入查询条件");

        search(screen, "张伟");
        waitUntil("one found", () -> size(grid) == 1);
        // The count line reports the total number of matches, not the page size, as the 60 below
        // shows.
        assertEquals("累计顾客共计1次", text(screen, R.id.tv_count));
        assertEquals(Arrays.asList("张伟", "男/" + person(1).getAgeByBirthday() + "岁"), texts(list(screen, R.id.recycler_search_customer)));

        // A number searches by age; 李娜 is the only match for 30.
        search(screen, "30");
        waitUntil("age 30", () -> "李娜".equals(texts(list(screen, R.id.recycler_search_customer)).get(0)));
        assertEquals(1, size(grid));

        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1, false);
        // Idling delivers the spinner selection to its listener before the next search.
        shadowOf(Looper.getMainLooper()).idle();
        search(screen, "30");
        // With spinner item 1 selected, age 30 finds no one.
        waitForToast("很抱歉,没有找到数据");
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(0, false);
        shadowOf(Looper.getMainLooper()).idle();

        search(screen, "测试");
        // The first page shows 52 items while the count line already says 60; loadMoreFinished
        // brings the rest.
        waitUntil("first page", () -> size(grid) == 52);
        assertEquals("累计顾客共计60次", text(screen, R.id.tv_count));
        screen.loadMoreFinished();
        waitUntil("second page", () -> size(grid) == 60);
        assertEquals("测试", texts(list(screen, R.id.recycler_search_customer)).get(0));
    }

    private static void search(SearchCustomerActivity screen, String condition) {
        // Clearing recorded toasts makes waitForToast wait for this search's toast, not an earlier
        // identical one.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.ed_condition)).setText(condition);
        click(screen, R.id.tv_search);
    }

    @Test
    public void addAStudentWithACameraPhoto() throws Exception {
        ActivityController<CustomerManagerActivity> mc = start(CustomerManagerActivity.class);
        click(mc.get(), R.id.ll_vip_customer);
        waitUntil("students", () -> size(page(mc.get(), VIPCustomerFragment.class)) == 2);
        // The student page's own add button opens the form titled for a new student.
        fragment(mc.get(), VIPCustomerFragment.class).getView().findViewById(R.id.tv_add).performClick();
        AddCustomerActivity add = open(mc.get(), AddCustomerActivity.class).get();
        assertEquals("添加新的学生", text(add, R.id.tv_title));
        // Saving checks the fields in order, photo, name, gender, birthday, each missing one
        // giving its own toast.
        click(add, R.id.tv_update);
        waitForToast("请选择头像");

        click(add, R.id.rl_change_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        // Taking a photo starts ACTION_IMAGE_CAPTURE for result, with an output Uri in its extras.
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes the photo to the FileProvider address it was given.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(Environment.getExternalStorageDirectory(), output.getPath()).toPath(), backend.face("p3.jpg"));
        // No result data is passed: the app reads the photo from the output it supplied.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        click(add, R.id.tv_update);
        waitForToast("请输入姓名");
        ((EditText) add.findViewById(R.id.ed_name)).setText("新学生");
        click(add, R.id.tv_update);
        waitForToast("请选择性别");
        click(add, R.id.ll_man);
        click(add, R.id.tv_update);
        waitForToast("请选择日期");
        click(add, R.id.tv_birthday);
        pickDate(2010, 3, 4);
        click(add, R.id.tv_arrived_tip);
        answerInput("欢迎新同学");
        click(add, R.id.tv_update);
        waitFinishing(add);

        JsonObject created = row("persons", "name", "新学生");
        // Type 1 for a student, gender 1 for the man choice.
        assertEquals(1, created.get("type").getAsInt());
        assertEquals(1, created.get("gender").getAsInt());
        assertEquals("欢迎新同学", created.getAsJsonObject("properties").get("notifMsg").getAsString());
        assertEquals("2010-03-04", Dates.dateToString(new Date(created.get("birthday").getAsLong()), "yyyy-MM-dd"));
        assertTrue(sameFace(backend.face("p3.jpg"), backend.face(created.get("face").getAsString())));

        backTo(mc);
        waitUntil("listed", () -> size(page(mc.get(), VIPCustomerFragment.class)) == 3);
        // After resume the new student leads the student page.
        assertEquals("新学生", texts(page(mc.get(), VIPCustomerFragment.class)).get(0));
    }
}
