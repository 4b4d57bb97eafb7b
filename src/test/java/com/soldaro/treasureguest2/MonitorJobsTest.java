/*
 * Robolectric tests for the monitor tab of the main screen: today's capture list, loading the next
 * page, the tabs for each visitor type, the detail screen, and history picked from a calendar
 * dialog. rows forces a layout tall enough for every adapter item to become a child view, and
 * column, tab and the assertions read texts from those views. The calendar is driven by finding
 * day cells through their content descriptions, and dialogWith locates whichever dialog is showing
 * a given view. Today's data gives 25 captures, served 20 to a page.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.soldaro.treasureguest2.activity.CustomerDetailActivity;
import com.soldaro.treasureguest2.activity.MainActivity;
import com.soldaro.treasureguest2.bean.monitor.Capture;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MonitorJobsTest extends StandInCase {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /**
     * Waits until the first captures have arrived, then returns the same activity so calls can be
     * chained.
     */
    static MainActivity monitor(MainActivity main) {
        click(main, R.id.rl_monitor);
        waitUntil("captures", () -> list(main).getAdapter().getItemCount() > 0);
        return main;
    }

    static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recycler_capture);
    }

    /** Lays the list out tall enough for all its rows and gives each row's texts. */
    static List<List<String>> rows(RecyclerView list) {
        // A RecyclerView creates child views only for rows that fit, so an exact 2000 by 20000
        // size is needed for getChildCount to cover every item.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 20000);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(texts(list.getChildAt(i)));
        }
        return out;
    }

    static List<String> column(RecyclerView list, int index) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(list)) {
            out.add(row.get(index));
        }
        return out;
    }

    /**
     * Searches from the newest dialog backwards and skips ones already closed; the AssertionError
     * lets dateDialogShowing treat no match as false.
     */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog showing view " + id);
    }

    private static void tab(MainActivity main, String title) {
        RecyclerView tabs = main.findViewById(R.id.ry_title);
        // Lays out the tab strip first so every tab has a view to search.
        rows(tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).contains(title)) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Drags a finger over the view from one height to another, as a pull gesture. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the date dialog, then taps the first cell whose description matches each day in
     * yyyy-MM-dd form. found.get(0) throws if a day is not in the calendar.
     */
    private static void pickDays(MainActivity main, long first, long second) {
        click(main, R.id.date);
        View calendar = dialogWith(R.id.date_choice).findViewById(R.id.date_choice);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (long day : new long[]{first, second}) {
            ArrayList<View> found = new ArrayList<>();
            calendar.findViewsWithText(found, iso.format(new Date(day)), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            found.get(0).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void todaysCapturesNewestFirstByTypeWithLoadMoreAndDetail() {
        MainActivity main = monitor(mainScreen());
        RecyclerView list = list(main);
        List<List<String>> rows = rows(list);
        // Only the first page of 20 rows is loaded at first.
        assertEquals(20, rows.size());
        assertTrue(rows.get(0).get(0), rows.get(0).get(0).startsWith("张伟/男/"));
        assertEquals("常访客", rows.get(0).get(1));
        assertEquals("南京路旗舰店", rows.get(0).get(2));
        List<String> times = column(list, 3);
        // Times are compared as strings, and each must be no later than the one above it.
        for (int i = 1; i < times.size(); i++) {
            assertTrue(times.get(i - 1).compareTo(times.get(i)) >= 0);
        }

        // pulling up at the end of the list loads the other five of today's 25 captures
        drag(main.findViewById(R.id.refresh_layout), 400, 100);
        waitUntil("next page", () -> list.getAdapter().getItemCount() == 25);
        // The new rows are added after the first 20, which keep their order.
        assertEquals(times, column(list, 3).subList(0, 20));
        // pulling down at the top starts again from the first page
        drag(main.findViewById(R.id.refresh_layout), 100, 400);
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 20);

        list.getChildAt(0).performClick();
        CustomerDetailActivity detail = next(main, CustomerDetailActivity.class);
        Capture capture = detail.getIntent().getParcelableExtra("customer");
        // The top row is the newest capture of today, id 25, which belongs to person 1.
        assertEquals(1, capture.getPersonId());
        assertEquals(25, capture.getId());

        // Each pair is a tab title and the number of captures of that type; every row on the tab
        // must show that same title.
        String[][] tabs = {{"黑名单", "2"}, {"学生", "5"}, {"新访客", "8"}, {"常访客", "7"}};
        for (String[] t : tabs) {
            tab(main, t[0]);
            waitUntil(t[0], () -> list.getAdapter().getItemCount() == Integer.parseInt(t[1]));
            for (String level : column(list, 1)) {
                assertEquals(t[0], level);
            }
        }
    }

    @Test
    public void dateRangeListsHistoryAndBackReturnsToToday() {
        MainActivity main = monitor(mainScreen());
        RecyclerView list = list(main);
        long now = System.currentTimeMillis();
        // Three days ago up to yesterday, a range that holds six captures.
        pickDays(main, now - 3 * DAY, now - DAY);
        waitUntil("history", () -> list.getAdapter().getItemCount() == 6);
        View root = main.getWindow().getDecorView();
        SimpleDateFormat dots = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // The title joins the two dates in yyyy.MM.dd form with a dash and then adds a suffix.
        assertEquals(dots.format(new Date(now - 3 * DAY)) + "-" + dots.format(new Date(now - DAY)) + "   监控记录",
                text(root, R.id.tv_date));
        // In history the back icon replaces the date button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_time_back).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.date).getVisibility());
        // The newest row in the range is from yesterday, its last day.
        assertTrue(rows(list).get(0).get(3).startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now - DAY))));
        assertFalse(dateDialogShowing());
        // pulling down in history asks for the chosen range again, not up to now
        drag(main.findViewById(R.id.refresh_layout), 100, 400);
        // Waits for the most recent dialog to close, which marks the end of the reload.
        waitUntil("refreshed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, list.getAdapter().getItemCount());

        click(main, R.id.img_time_back);
        // Going back brings the list back to today's first page of 20 rows.
        waitUntil("today again", () -> list.getAdapter().getItemCount() == 20);
        assertTrue(text(root, R.id.tv_date).endsWith("   监控中"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.date).getVisibility());

        // No captures fall between 30 and 20 days ago, so a no-data toast appears and the list is
        // empty.
        pickDays(main, now - 30 * DAY, now - 20 * DAY);
        waitUntil("empty range", () -> "很抱歉,没有找到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static boolean dateDialogShowing() {
        try {
            dialogWith(R.id.date_choice);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }
}
