/*
 * Tests the main screen's bottom tabs and its permission request. A tab click swaps the fragment
 * in fl_layout and gives that tab's label the status-bar colour, while the chart label turns gray.
 * The screen also starts the notification service. It asks for storage and camera in one request
 * and shows one toast when both are granted and another when one is denied.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.contract.MainContract;
import com.soldaro.treasureguest2.fragment.ChartFragment;
import com.soldaro.treasureguest2.fragment.ManagerFragment;
import com.soldaro.treasureguest2.fragment.MonitorFragment;
import com.soldaro.treasureguest2.service.MessageNotificationService;

import org.junit.Test;

public class MainScreenTest extends StandInCase {

    private static Fragment shown(MainActivity activity) {
        // The fragment currently shown in the main container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_layout);
    }

    private static int colour(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsSwapTheFragmentAndColours() {
        MainActivity activity = mainScreen();
        int on = activity.getResources().getColor(R.color.statusBar);
        assertTrue(shown(activity) instanceof ChartFragment);
        assertEquals(on, colour(activity, R.id.tv_chart));
        click(activity, R.id.rl_monitor);
        assertTrue(shown(activity) instanceof MonitorFragment);
        assertEquals(on, colour(activity, R.id.tv_monitor));
        // The chart tab's label turns gray once another tab is chosen.
        assertEquals(activity.getResources().getColor(R.color.gray3), colour(activity, R.id.tv_chart));
        click(activity, R.id.rl_manager);
        assertTrue(shown(activity) instanceof ManagerFragment);
        assertEquals(on, colour(activity, R.id.tv_manager));
        // The notification service is checked after the tab clicks, as the next service the screen
        // started.
        assertEquals(MessageNotificationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void asksForStorageAndCameraAndAnswersTheResult() {
        MainActivity activity = mainScreen();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Both permissions are asked for in a single request, storage first.
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The grant result is delivered directly, as the system would after its dialog.
        activity.onRequestPermissionsResult(MainContract.REQ_PERMISSION_WRITE, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForToast("获取权限成功！");
        activity.onRequestPermissionsResult(MainContract.REQ_PERMISSION_WRITE, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        waitForToast("没有相应权限部分功能将不能正常使用！");
    }
}
