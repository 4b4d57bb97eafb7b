/*
 * Checks that the main screen's figures for today, the capture and visitor totals and the type,
 * sex and age charts with their legends, follow the backend's captures, and that added captures
 * change them. legend forces a chart to draw so its legend grid fills, chartWithTotals waits until
 * both totals and all three legends are ready, and capture builds a capture row timed within
 * today.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.utils.DateUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ChartJobsTest extends StandInCase {

    /** The legend of a chart once the screen has drawn the chart (the chart hands its slices to the legend). */
    private static List<String> legend(MainActivity main, int chart, int grid) {
        View view = main.findViewById(chart);
        // Bitmap sizes are clamped to at least 1 because a view not yet laid out reports 0, and
        // Bitmap.createBitmap rejects zero sizes.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
        return MonitorJobsTest.column(main.<RecyclerView>findViewById(grid), 0);
    }

    private static MainActivity chartWithTotals(MainActivity main, String all, String visitors) {
        View root = main.getWindow().getDecorView();
        // Both totals are read from the window's root view; returning main lets the call wrap
        // mainScreen() directly.
        waitUntil("totals", () -> all.equals(text(root, R.id.tv_all)) && visitors.equals(text(root, R.id.tv_visitor)));
        waitUntil("charts", () -> !legend(main, R.id.pie_chart_age, R.id.ry_age).isEmpty()
                && !legend(main, R.id.rc_chart_type, R.id.ry_type).isEmpty()
                && !legend(main, R.id.pie_chart_sex, R.id.ry_sex).isEmpty());
        return main;
    }

    private JsonObject capture(int id, int personId) {
        long now = System.currentTimeMillis();
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        // The midpoint of today's start and now always falls within today and never in the future;
        // start 00:00 and now 10:00 give 05:00.
        c.addProperty("timestamp", (DateUtils.getDayStartMilli(now) + now) / 2);
        c.addProperty("personId", personId);
        c.addProperty("deviceId", "SD0003");
        c.addProperty("status", 1);
        c.addProperty("customerId", 1);
        return c;
    }

    @Test
    public void todaysFiguresFollowTheCaptures() {
        // seed: 25 captures today, 3 of them unrecognised faces
        MainActivity main = chartWithTotals(mainScreen(), "25", "22");
        // Type shares are out of 22, matching the visitor total: 8, 7, 5 and 2 give 36.4%, 31.8%,
        // 22.7% and 9.1%.
        assertEquals(Arrays.asList("新客  36.4%", "常访客  31.8%", "学生  22.7%", "黑名单  9.1%"),
                legend(main, R.id.rc_chart_type, R.id.ry_type));
        // Sex shares are out of all 25 captures: 14 and 11.
        assertEquals(Arrays.asList("女  56.0%", "男  44.0%"), legend(main, R.id.pie_chart_sex, R.id.ry_sex));
        List<String> ages = legend(main, R.id.pie_chart_age, R.id.ry_age);
        float sum = 0;
        for (String age : ages) {
            assertTrue(age, age.matches("\\d+~\\d+  [\\d.]+%"));
            sum += Float.parseFloat(age.substring(age.indexOf("  ") + 2, age.length() - 1));
        }
        // Each age share is rounded to one decimal, so the sum gets 0.05 of slack around 100.
        assertEquals(100f, sum, 0.05f);

        JsonObject stranger = capture(90, -1);
        stranger.addProperty("personType", 0);
        stranger.addProperty("gender", 2);
        stranger.addProperty("age", 24);
        // Both inserts happen under the backend's lock, as in the helpers that write its tables.
        synchronized (backend) {
            backend.table("captures").add(capture(91, 8));
            backend.table("captures").add(stranger);
        }
        // A new main screen computes the figures again from the enlarged table.
        MainActivity again = chartWithTotals(mainScreen(), "27", "23");
        // Type shares are now out of 24: the stranger adds a new customer (8 to 9) and capture 91
        // of person 8 a blacklisted one (2 to 3); sex shares are out of 27, giving 15 and 12.
        assertEquals(Arrays.asList("新客  37.5%", "常访客  29.2%", "学生  20.8%", "黑名单  12.5%"),
                legend(again, R.id.rc_chart_type, R.id.ry_type));
        assertEquals(Arrays.asList("女  55.6%", "男  44.4%"), legend(again, R.id.pie_chart_sex, R.id.ry_sex));
    }
}
