/*
 * Drives the device screens under Robolectric: the device list grouped by store, the device detail
 * with its status log, the edit screen, and the preview and full-screen web views. Each test
 * reaches its screen in one of two ways: by clicking through from the main screen, or by building
 * the activity with the same intent a list row sends. It then waits for content from the backend
 * before asserting. The tests change the backend's tables directly, holding the backend's lock
 * while they do, and read rows back to check what a save stored. Row texts come from
 * MonitorJobsTest.rows, so each assertion compares one list of texts per laid-out row.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.soldaro.treasureguest2.activity.CameraWebViewActivity;
import com.soldaro.treasureguest2.activity.DeviceDetailActivity;
import com.soldaro.treasureguest2.activity.DeviceManagerActivity;
import com.soldaro.treasureguest2.activity.EditDeviceActivity;
import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.activity.WebActivity;
import com.soldaro.treasureguest2.uicomponent.expandrecycle.StoreDeviceBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The class inherits mainScreen, logIn, click, next, waitUntil, text, row and backend from
 * StandInCase.
 */
public class DeviceJobsTest extends StandInCase {

    /** Main screen -> manager tab -> device tile. */
    private DeviceManagerActivity deviceList() {
        MainActivity main = mainScreen();
        click(main, R.id.rl_manager);
        click(main, R.id.rl_device);
        DeviceManagerActivity list = next(main, DeviceManagerActivity.class);
        // The store list fills after the activity starts, so a rows call straight after next could
        // see no rows.
        waitUntil("stores", () -> rows(list).size() > 0);
        return list;
    }

    /** The texts of each laid-out row of the list. */
    static List<List<String>> rows(Activity activity) {
        return rows(activity, R.id.recycler_store_device);
    }

    static List<List<String>> rows(Activity activity, int id) {
        return MonitorJobsTest.rows(activity.<RecyclerView>findViewById(id));
    }

    static View row(Activity activity, int position) {
        rows(activity);
        RecyclerView recycler = activity.findViewById(R.id.recycler_store_device);
        // findViewHolderForAdapterPosition returns null when no holder is bound at that position,
        // and reading itemView from that null would throw.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void devicesByStoreOpenDetailAndPreview() {
        DeviceManagerActivity list = deviceList();
        // Four store headers, all collapsed; the last one groups devices that have no store.
        assertEquals("[[南京路旗舰店, 展开], [中关村店, 展开], [天河城店, 展开], [未分配区域, 展开]]", rows(list).toString());
        row(list, 0).performClick();
        // Expanding row 0 inserts its two devices, so the fourth header moves from position 3 to 3
        // + 2 = 5, and this click expands it.
        row(list, 5).performClick();
        assertEquals("[[南京路旗舰店, 收起], [进门, SD-C100 人脸抓拍机, 在线, 预览], [出门, SD-C100 人脸抓拍机, 离线, 预览], "
                + "[中关村店, 展开], [天河城店, 展开], [未分配区域, 收起], [未知, SD-C100 人脸抓拍机, 未激活, 预览], "
                + "[未知, SD-C200 双目抓拍机, 未激活, 预览]]", rows(list).toString());
        // Position 1 is now the first device of the first store; its click starts the detail
        // screen with the bean as a serializable extra.
        row(list, 1).performClick();
        // peek leaves the intent queued, so next can still open the detail screen from it.
        StoreDeviceBean bean = (StoreDeviceBean) shadowOf(list).peekNextStartedActivity().getSerializableExtra("storeDeviceBean");
        assertEquals("SD0003", bean.getId());
        next(list, DeviceDetailActivity.class);
        // Position 2 is the second device under the first store; its preview button sends only the
        // serial as deviceId.
        row(list, 2).findViewById(R.id.tv_preview).performClick();
        assertEquals("SD0004", shadowOf(list).peekNextStartedActivity().getStringExtra("deviceId"));
        next(list, CameraWebViewActivity.class);
        // Collapsing the first group removes its two device rows, which brings the second store
        // back to position 1.
        row(list, 0).performClick();
        assertEquals(Arrays.asList("南京路旗舰店", "展开"), rows(list).get(0));
        assertEquals(Arrays.asList("中关村店", "展开"), rows(list).get(1));
    }

    /** The detail screen with the intent the list's row builds. */
    private ActivityController<DeviceDetailActivity> detail(String serial) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("storeDeviceBean", new StoreDeviceBean.Device("", 0, serial, "", serial));
        ActivityController<DeviceDetailActivity> controller = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup();
        // The detail and its log load after setup; the wait ends once the log shows at least one
        // row.
        waitUntil("log", () -> rows(controller.get(), R.id.recycler_device_status_detail).size() > 0);
        return controller;
    }

    /** The last shown choice dialog (loading dialogs are AlertDialogs too, and may come later). */
    static AlertDialog picker() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans newest first and returns null when no matching dialog is showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            // ProgressDialog extends AlertDialog, which is why it is excluded by a separate check;
            // dismissed dialogs stay in the shown list, which is why isShowing is checked.
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    static void choose(int item) {
        shadowOf(picker()).clickOnItem(item);
        // Runs the work the item click posts to the main thread, so the caller's assertions see
        // the updated texts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editDeviceSavesStoreAndPositionAndDetailShowsThem() {
        logIn();
        synchronized (backend) {
            JsonObject unnamed = new JsonObject();
            unnamed.addProperty("id", 9);
            // Adds a store with an id and no name at the front of the stores table before the edit
            // screen loads the list.
            backend.table("stores").add(0, unnamed);
        }
        ActivityController<DeviceDetailActivity> controller = detail("SD0003");
        DeviceDetailActivity detail = controller.get();
        click(detail, R.id.tv_other);
        EditDeviceActivity edit = next(detail, EditDeviceActivity.class);
        View root = edit.getWindow().getDecorView();
        assertEquals("南京路旗舰店", text(root, R.id.tv_belong_store));
        assertEquals("进门", text(root, R.id.tv_local_type));
        click(edit, R.id.rl_change_img);
        // The store picker opens only after the stores arrive from the backend.
        waitUntil("stores", () -> picker() != null);
        choose(1);
        click(edit, R.id.rl_local_type);
        // Item 2 of the position list is saved as inoutType 3, as the row read back below shows.
        choose(2);
        assertEquals("中关村店", text(root, R.id.tv_belong_store));
        assertEquals("重要区域", text(root, R.id.tv_local_type));
        click(edit, R.id.tv_update);
        waitUntil("saved", edit::isFinishing);
        // The saved device is read straight from the backend table to check what the update sent.
        JsonObject row = row("devices", "deviceSerial", "SD0003");
        assertEquals(2, row.get("customerStoreId").getAsInt());
        assertEquals(3, row.getAsJsonObject("properties").get("inoutType").getAsInt());
        assertTrue(row.getAsJsonObject("properties").get("deviceUrl").getAsString().endsWith("/preview/SD0003"));
        // Pausing and resuming the detail screen makes it reload, which is how the edited store
        // and position reach tv_local.
        controller.pause().resume();
        waitUntil("new values", () -> "中关村店重要区域".equals(text(detail.getWindow().getDecorView(), R.id.tv_local)));
    }

    private static int icon(View row) {
        // Returns the resource id that the row's status icon drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.img_head)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsDeviceAndLogNewestFirstWithPaging() {
        logIn();
        ActivityController<DeviceDetailActivity> controller = detail("SD0007");
        DeviceDetailActivity detail = controller.get();
        View root = detail.getWindow().getDecorView();
        assertEquals("大门抓拍机", text(root, R.id.tv_device));
        assertEquals("天河城店进门", text(root, R.id.tv_local));
        assertEquals("SD-C200 双目抓拍机", text(root, R.id.tv_type));
        // The newest seeded log entry, id 12, is formatted the same way as its row, so the first
        // row can be compared exactly.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(row("deviceLogs", "id", 12).get("timestamp").getAsLong()));
        List<List<String>> log = rows(detail, R.id.recycler_device_status_detail);
        assertEquals(3, log.size());
        assertEquals(Arrays.asList("设备在维修", time), log.get(0));
        assertEquals("设备异常断线", log.get(1).get(0));
        assertEquals("设备上线", log.get(2).get(0));
        RecyclerView recycler = detail.findViewById(R.id.recycler_device_status_detail);
        // Each state has its own icon: one for maintenance, one for abnormal disconnection and one
        // for coming online.
        assertEquals(R.mipmap.img_monitor_default, icon(recycler.getChildAt(0)));
        assertEquals(R.mipmap.ing_monitor_caution, icon(recycler.getChildAt(1)));
        assertEquals(R.mipmap.img_monitor_online, icon(recycler.getChildAt(2)));

        long now = System.currentTimeMillis();
        synchronized (backend) {
            // Adds 60 entries for this device, stamped from now backwards one minute apart, so
            // they sort ahead of its three seeded entries.
            for (int i = 0; i < 60; i++) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", 100 + i);
                entry.addProperty("deviceId", 5);
                entry.addProperty("toState", 3);
                entry.addProperty("timestamp", now - i * 60000L);
                backend.table("deviceLogs").add(entry);
            }
        }
        detail.refreshFinished();
        // A refresh loads only the first page, 50 of the 60 + 3 = 63 entries.
        waitUntil("refresh", () -> recycler.getAdapter().getItemCount() == 50);
        detail.loadMoreFinished();
        // Loading more appends the remaining 13 entries, giving 63.
        waitUntil("next page", () -> recycler.getAdapter().getItemCount() == 63);
        // Scrolling to the end lays out the last rows so that rows() can read them.
        recycler.scrollToPosition(62);
        List<List<String>> rows = rows(detail, R.id.recycler_device_status_detail);
        assertEquals("[设备在维修, 设备异常断线, 设备上线]", rows.subList(rows.size() - 3, rows.size()).stream()
                .map(r -> r.get(0)).collect(Collectors.toList()).toString());
        // Coming back (e.g. from the edit screen) reloads the log from the top instead of appending a page again.
        controller.pause().resume();
        waitUntil("reload", () -> recycler.getAdapter().getItemCount() == 50);

        // pulled before any details have come: there is no device to ask for yet
        DeviceDetailActivity early = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
        // This activity was built without an extra, so both pulls must neither crash nor fill the
        // log.
        early.refreshFinished();
        early.loadMoreFinished();
        assertEquals(0, rows(early, R.id.recycler_device_status_detail).size());
    }

    /** The preview screen with the intent the list's 预览 builds. */
    private CameraWebViewActivity preview(String serial) {
        // The preview screen receives only the serial, as deviceId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraWebViewActivity.class).putExtra("deviceId", serial);
        return Robolectric.buildActivity(CameraWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void previewLoadsDeviceUrlAndFullScreenShowsSnapshots() {
        logIn();
        CameraWebViewActivity preview = preview("SD0005");
        WebView web = preview.findViewById(R.id.web_preview);
        // The page address is the backend base address, then /preview/, then the serial.
        String url = backend.baseUrl() + "/preview/SD0005";
        waitUntil("page", () -> url.equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        click(preview, R.id.tv_other);
        WebActivity full = next(preview, WebActivity.class);
        ViewGroup container = full.findViewById(R.id.web_container);
        // The full-screen view places its WebView in the container at runtime, as the container's
        // first child.
        WebView fullWeb = (WebView) container.getChildAt(0);
        // The snapshot image source is the preview address with action=snapshot, sent as HTML
        // through loadDataWithBaseURL.
        assertTrue(shadowOf(fullWeb).getLastLoadDataWithBaseURL().data.contains("src=\"" + url + "?action=snapshot\""));
        // each refresh asks for another address, so the snapshot is fetched again
        assertTrue(shadowOf(fullWeb).getLastLoadDataWithBaseURL().data.contains(url + "?action=snapshot&t=\"+new Date().getTime()"));
        assertTrue(fullWeb.getSettings().getJavaScriptEnabled());
        // LOAD_NO_CACHE stops the WebView from answering the snapshot from its cache.
        assertEquals(WebSettings.LOAD_NO_CACHE, fullWeb.getSettings().getCacheMode());
    }

    @Test
    public void previewWithoutUrlOrDeviceCannotGoFullScreen() {
        logIn();
        CameraWebViewActivity preview = preview("SD0007");
        // A dialog that was shown and then closed marks the end of the device query.
        waitUntil("device", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        click(preview, R.id.tv_other);
        // SD0007 has no play address in the backend data, so full screen is refused with a toast.
        waitForToast("播放地址为空，无法播放");
        // An unknown serial gives a different toast; this second screen is checked only through
        // that toast.
        preview("NOPE42");
        waitForToast("没有查询到该设备");
        // The refused tap on the first preview started no activity.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }
}
