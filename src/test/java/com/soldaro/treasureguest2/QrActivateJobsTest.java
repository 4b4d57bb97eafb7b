/*
 * Drives device activation by QR scan. The scanner helper walks from the main screen to the
 * scanner screen and fires surfaceCreated on its view's holder callbacks; showCode then draws a QR
 * code into a preview frame and hands it to the shadow camera's preview callback. backCamera
 * registers a back-facing camera and grants camera and storage permissions before each test. One
 * test checks the toasts for an already active and an unknown serial and the camera release; the
 * other follows an inactive serial through ActiveDeviceActivity, its location and store choices,
 * and the stored devices row.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.soldaro.treasureguest2.activity.ActiveDeviceActivity;
import com.soldaro.treasureguest2.activity.DeviceManagerActivity;
import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.activity.QRCodeScanActiveActivity;
import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.camera.CameraManager;
import com.soldaro.treasureguest2.qrcode.QRCodeView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

public class QrActivateJobsTest extends StandInCase {

    @Before
    public void backCamera() {
        // Registers camera 0 as back-facing, so the app finds a back camera when it opens one.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Main screen -> manager tab -> device tile -> 激活, with its surface created as the host would. */
    private QRCodeScanActiveActivity scanner(MainActivity main) {
        click(main, R.id.rl_manager);
        click(main, R.id.rl_device);
        DeviceManagerActivity list = next(main, DeviceManagerActivity.class);
        click(list, R.id.tv_other);
        QRCodeScanActiveActivity scanner = next(list, QRCodeScanActiveActivity.class);
        QRCodeView view = scanner.findViewById(R.id.qr_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The fake holder does not call its callbacks itself, so each registered callback gets
        // surfaceCreated here; after this, showCode expects CameraManager to hold a camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return scanner;
    }

    /** Feeds the camera one NV21 preview frame whose grey plane holds a QR code of text. */
    private static void showCode(String text) throws Exception {
        Camera camera = CameraManager.getInstance().getmCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is 20 pixels smaller than the shorter preview edge, so for a 640x480 preview it
        // is 460x460.
        int side = Math.min(size.width, size.height) - 20;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame holds width*height luma bytes followed by half as many chroma bytes:
        // 640x480 gives 307200 + 153600 = 460800 bytes, and the chroma part stays zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The code sits in the top-left corner of the luma plane: dark modules become 0,
                // every other pixel 255, leaving a white border to the right and below.
                boolean dark = x < side && y < side && code.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the app registered, as if the camera had
        // produced it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scannedActiveOrUnknownSerialOnlyToasts() throws Exception {
        QRCodeScanActiveActivity scanner = scanner(mainScreen());
        showCode("SD0003");
        waitForToast("该设备已激活");
        showCode("NOPE42");
        waitForToast("没有查询到该设备");
        // Neither scan started another screen, and the scanner stays open for another try.
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertFalse(scanner.isFinishing());

        // once the surface is gone the camera is released, and a tap on the view focuses nothing
        QRCodeView view = scanner.findViewById(R.id.qr_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // Once surfaceDestroyed has run, CameraManager no longer holds a camera.
        assertNull(CameraManager.getInstance().getmCamera());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void scannedInactiveDeviceIsActivatedIntoTheChosenStore() throws Exception {
        MainActivity main = mainScreen();
        QRCodeScanActiveActivity scanner = scanner(main);
        showCode("SD0002");
        // peekNextStartedActivity leaves the intent recorded, so next() below can still consume
        // it.
        waitUntil("activation", () -> shadowOf(scanner).peekNextStartedActivity() != null);
        Device device = shadowOf(scanner).peekNextStartedActivity().getParcelableExtra("activeBean");
        assertEquals(7, device.getId());
        // Starting the activation screen also closes the scanner.
        assertTrue(scanner.isFinishing());
        ActiveDeviceActivity active = next(scanner, ActiveDeviceActivity.class);
        View root = active.getWindow().getDecorView();
        // The product model is filled by a request, so the test polls until the type line appears.
        waitUntil("product", () -> text(root, R.id.tv_type).equals("型号:SD-C200 双目抓拍机"));
        assertEquals("抓拍机SD0002", text(root, R.id.tv_device));
        // Finishing before any choice is refused with a toast asking for the location, and after
        // the location is chosen, with one asking for the area.
        click(active, R.id.tv_finish);
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
        click(active, R.id.rl_local_type);
        DeviceJobsTest.choose(1);
        click(active, R.id.tv_finish);
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        click(active, R.id.rl_change_store);
        waitUntil("stores", () -> DeviceJobsTest.picker() != null);
        DeviceJobsTest.choose(2);
        // The chosen store is shown on the form before finishing.
        assertEquals("天河城店", text(root, R.id.tv_store));
        click(active, R.id.tv_finish);
        waitUntil("activated", active::isFinishing);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = row("devices", "deviceSerial", "SD0002");
        // The device row now points at store 3 and has deviceState 2, and the location choice
        // arrived as inoutType 2.
        assertEquals(3, row.get("customerStoreId").getAsInt());
        assertEquals(2, row.get("deviceState").getAsInt());
        assertEquals(2, row.getAsJsonObject("properties").get("inoutType").getAsInt());
        click(main, R.id.rl_device);
        DeviceManagerActivity list = next(main, DeviceManagerActivity.class);
        // The device list is reopened from the main screen; once it shows four rows, tapping row 2
        // reveals a fifth row for the activated device with its direction, model, state and
        // preview.
        waitUntil("stores", () -> DeviceJobsTest.rows(list).size() == 4);
        DeviceJobsTest.row(list, 2).performClick();
        assertEquals(Arrays.asList("出门", "SD-C200 双目抓拍机", "在线", "预览"), DeviceJobsTest.rows(list).get(4));
    }
}
