/*
 * Tests the store screens: storeList walks from the main screen to StoreManagerActivity and keeps
 * its controller in the list field, so returnToList can take the list through pause, stop,
 * restart, start and resume after an add or edit screen closes. rows advances the main looper 50
 * ms and gathers the visible texts of the recycler. Results are checked against backend store
 * rows, which the tests also edit directly while holding the backend's lock to set up refresh and
 * failure cases. The cases cover pull-to-refresh, opening a store, adding, editing, form
 * validation and a failed update.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soldaro.treasureguest2.activity.AddStoreActivity;
import com.soldaro.treasureguest2.activity.EditStoreActivity;
import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.activity.StoreManagerActivity;
import com.soldaro.treasureguest2.bean.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** A tall screen, so every row of the list is laid out. */
@Config(qualifiers = "h1200dp")
public class StoreJobsTest extends StandInCase {

    /**
     * Set by storeList, which must run first: recycler, rows and returnToList all read it.
     */
    private ActivityController<StoreManagerActivity> list;

    /** Main screen -> manager tab -> store tile, kept as a controller so the test can return to it. */
    private StoreManagerActivity storeList() {
        MainActivity main = mainScreen();
        click(main, R.id.rl_manager);
        click(main, R.id.rl_manager_store);
        list = Robolectric.buildActivity(StoreManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The list counts as loaded once the last fixture store's address appears.
        waitUntil("store list", () -> rows().contains("天河路208号"));
        return list.get();
    }

    private RecyclerView recycler() {
        return list.get().findViewById(R.id.recycler_store);
    }

    private List<String> rows() {
        // idleFor also runs tasks posted with a delay of up to 50 ms, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return texts(recycler());
    }

    /** Back on the list after the screen it opened closed. */
    private void returnToList(String expected) {
        // The lifecycle round trip is what the list goes through when a screen it opened closes;
        // the test then polls until the expected text is listed.
        list.pause().stop().restart().start().resume();
        waitUntil("list shows " + expected, () -> rows().contains(expected));
    }

    private static void fill(View screen, String name, String city, String street, String address) {
        ((EditText) screen.findViewById(R.id.ed_store_name)).setText(name);
        ((EditText) screen.findViewById(R.id.ed_city)).setText(city);
        ((EditText) screen.findViewById(R.id.ed_street)).setText(street);
        ((EditText) screen.findViewById(R.id.ed_detail_address)).setText(address);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Moves in 20-pixel steps, so a drag from 20 to 400 sends 19 moves at 40, 60 and so on up
        // to 400, then lifts at 400; every event shares the same timestamps.
        for (float y = fromY + 20; y <= toY; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void listShowsStoresRefreshesOnPullAndOpensTheTappedStore() {
        StoreManagerActivity activity = storeList();
        List<String> shown = rows();
        // Each row contributes its name and then its address, in store order.
        assertEquals(List.of("南京路旗舰店", "南京东路299号", "中关村店", "中关村大街27号", "天河城店", "天河路208号"), shown);

        // The backend table is changed while holding its lock, and the list must show the new name
        // only after a refresh.
        synchronized (backend) {
            row("stores", "id", 2).addProperty("name", "中关村二店");
        }
        // A 380-pixel downward drag on the refresh layout triggers a pull-to-refresh.
        drag(activity.findViewById(R.id.refresh_layout), 20, 400);
        waitUntil("refreshed list", () -> rows().contains("中关村二店"));

        // The second row opens the renamed store, and the edit form shows its current fields.
        recycler().getChildAt(1).performClick();
        EditStoreActivity edit = next(activity, EditStoreActivity.class);
        View root = edit.getWindow().getDecorView();
        assertEquals("中关村二店", text(root, R.id.ed_store_name));
        assertEquals("北京市", text(root, R.id.ed_city));
        assertEquals("中关村街道", text(root, R.id.ed_street));
        assertEquals("中关村大街27号", text(root, R.id.ed_detail_address));
    }

    @Test
    public void addedStoreIsCreatedWithProvinceFromCityAndListed() {
        StoreManagerActivity activity = storeList();
        click(activity, R.id.tv_other);
        AddStoreActivity add = next(activity, AddStoreActivity.class);
        fill(add.getWindow().getDecorView(), "西湖店", "杭州市", "北山街道", "北山路1号");
        click(add, R.id.tv_update);
        waitUntil("add screen closed", add::isFinishing);

        JsonObject created = row("stores", "name", "西湖店");
        // The new row's province equals the city entered, since the form has no province field.
        assertEquals("杭州市", created.get("province").getAsString());
        assertEquals("杭州市", created.get("city").getAsString());
        assertEquals("北山街道", created.get("street").getAsString());
        assertEquals("北山路1号", created.get("address").getAsString());
        // The list shows the new store only after returning to it.
        returnToList("西湖店");
        assertTrue(rows().contains("北山路1号"));
    }

    @Test
    public void editedStoreIsSavedAndListedWithItsNewNameAndAddress() {
        StoreManagerActivity activity = storeList();
        recycler().getChildAt(0).performClick();
        EditStoreActivity edit = next(activity, EditStoreActivity.class);
        View root = edit.getWindow().getDecorView();
        assertEquals("南京路旗舰店", text(root, R.id.ed_store_name));
        fill(root, "外滩店", "上海市", "外滩街道", "中山东一路1号");
        click(edit, R.id.tv_update);
        waitUntil("edit screen closed", edit::isFinishing);

        JsonObject saved = row("stores", "id", 1);
        assertEquals("外滩店", saved.get("name").getAsString());
        assertEquals("外滩街道", saved.get("street").getAsString());
        assertEquals("中山东一路1号", saved.get("address").getAsString());
        // The edited row keeps id 1, and its province follows the new city.
        assertEquals("上海市", saved.get("province").getAsString());
        returnToList("外滩店");
        assertTrue(rows().contains("中山东一路1号"));
        // The old name no longer appears once the list reloads.
        assertFalse(rows().contains("南京路旗舰店"));
    }

    @Test
    public void formsRefuseMissingFieldsAndReportFailedUpdates() {
        // These screens are built directly, so only the token is set up.
        logIn();
        AddStoreActivity add = Robolectric.buildActivity(AddStoreActivity.class).setup().get();
        View addRoot = add.getWindow().getDecorView();
        // An empty city is refused; next, an address of just a space counts as missing too.
        fill(addRoot, "西湖店", "", "北山街道", "北山路1号");
        click(add, R.id.tv_update);
        waitForToast("区域名称或者城市不为空");
        fill(addRoot, "西湖店", "杭州市", "北山街道", " ");
        click(add, R.id.tv_update);
        waitForToast("详细地址或所在街道不为空");
        assertFalse(add.isFinishing());

        // The edit screen gets its store as an extra, built with Gson from the backend's row with
        // id 3.
        Store store = new Gson().fromJson(row("stores", "id", 3), Store.class);
        EditStoreActivity edit = Robolectric.buildActivity(EditStoreActivity.class,
                new Intent().putExtra("store", store)).setup().get();
        View editRoot = edit.getWindow().getDecorView();
        fill(editRoot, "", "广州市", "天河南街道", "天河路208号");
        click(edit, R.id.tv_update);
        waitForToast("区域名称或者城市不为空");
        fill(editRoot, "天河城店", "广州市", "", "天河路208号");
        click(edit, R.id.tv_update);
        waitForToast("详细地址或所在街道不为空");
        // The refused saves changed nothing in the backend: three stores remain and store 3 keeps
        // its name.
        assertEquals(3, backend.table("stores").size());
        assertEquals("天河城店", row("stores", "id", 3).get("name").getAsString());

        synchronized (backend) {
            // With store 3 removed from the backend, a valid save must fail, show the failure
            // toast and leave the screen open.
            backend.table("stores").remove(row("stores", "id", 3));
        }
        fill(editRoot, "天河二店", "广州市", "天河南街道", "天河路1号");
        click(edit, R.id.tv_update);
        waitForToast("修改失败:没有该区域");
        assertFalse(edit.isFinishing());
    }
}
