/*
 * Drives a PersonStreamFragment inside a minimal host activity against the local backend. It
 * checks that the two header shortcuts swap which of three chart child fragments is shown, and
 * that the two pie charts reflect today's captures. The helpers find children through the
 * fragment's child fragment manager and read chart data by reflection. Expected gender counts are
 * rebuilt from the backend's captures table with the same day bounds and gender conversion the
 * app's utilities provide. logIn runs before the host is built, so the token is already set when
 * the fragment starts its requests.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.soldaro.treasureguest2.bean.ChartDescription;
import com.soldaro.treasureguest2.fragment.PersonStreamFragment;
import com.soldaro.treasureguest2.fragment.person.AgeFragment;
import com.soldaro.treasureguest2.fragment.person.CustomerRadioFragment;
import com.soldaro.treasureguest2.fragment.person.CustomerStayFragment;
import com.soldaro.treasureguest2.uicomponent.FunnelChart;
import com.soldaro.treasureguest2.uicomponent.PieChartView;
import com.soldaro.treasureguest2.utils.ConvertType;
import com.soldaro.treasureguest2.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PersonStreamJobsTest extends StandInCase {

    /** A host for the fragment, as an app screen would add it (none of the app's screens does). */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // The container takes the id the test later passes to findFragmentById, so the
            // fragment can be found again from the host.
            content.setId(R.id.fl_layout);
            setContentView(content);
            // commitNow adds the fragment synchronously, so its view already exists when setup()
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_layout, new PersonStreamFragment()).commitNow();
        }
    }

    /**
     * Returns the first child fragment that is an instance of the class; when none matches it
     * fails the test with the class name instead of returning null.
     */
    private static Fragment child(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Each of the three chart children is expected hidden unless it is the given type, so exactly
     * one may be visible; the class name labels whichever assertion fails.
     */
    private static void assertCurrent(Fragment stream, Class<?> type) {
        for (Class<?> c : new Class<?>[]{AgeFragment.class, CustomerStayFragment.class, CustomerRadioFragment.class}) {
            assertEquals(c.getSimpleName(), c != type, child(stream, c).isHidden());
        }
    }

    private static Map<String, Integer> pie(Fragment chart) {
        // Reads the chart view's private "data" list by reflection, so the view must keep its
        // ChartDescription entries in a field of that name.
        List<ChartDescription> data = ReflectionHelpers.getField(chart.getView(), "data");
        // A TreeMap sorts by description, so the result compares equal to an expected map
        // regardless of slice order; a repeated description keeps only its last value.
        Map<String, Integer> out = new TreeMap<>();
        for (ChartDescription d : data) {
            out.put(d.getDesc(), d.getValue());
        }
        return out;
    }

    @Test
    public void shortcutsSwitchTheChartAndPiesShowToday() {
        logIn();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Fragment stream = host.getSupportFragmentManager().findFragmentById(R.id.fl_layout);
        View root = stream.getView();
        assertEquals("顾客停留时长", text(root, R.id.tv_title));
        assertEquals("截至到刚才,共由2351人进店,现有351人在店", text(root, R.id.tv_tip));
        assertEquals(Color.rgb(94, 171, 253), ((ColorDrawable) root.findViewById(R.id.fl_up).getBackground()).getColor());
        assertEquals("顾客年龄分布", text(root, R.id.tv_one));
        assertEquals(Color.rgb(117, 49, 211), ((ColorDrawable) root.findViewById(R.id.view_one).getBackground()).getColor());
        assertEquals("顾客比例饼状图", text(root, R.id.tv_two));
        assertCurrent(stream, CustomerStayFragment.class);
        assertTrue(child(stream, CustomerStayFragment.class).getView() instanceof FunnelChart);

        // The first shortcut swaps with the current chart: before the tap the title is the stay
        // chart and tv_one the age chart; after it the age chart is the title and the stay chart
        // moves into tv_one.
        root.findViewById(R.id.rl_one).performClick();
        assertEquals("顾客年龄分布", text(root, R.id.tv_title));
        assertEquals("20~30岁的年轻人是今日的消费主力", text(root, R.id.tv_tip));
        assertEquals(Color.rgb(117, 49, 211), ((ColorDrawable) root.findViewById(R.id.fl_up).getBackground()).getColor());
        assertEquals("顾客停留时长", text(root, R.id.tv_one));
        assertCurrent(stream, AgeFragment.class);

        // The second shortcut then brings up the ratio pie, and both shortcuts show the two charts
        // no longer current.
        root.findViewById(R.id.rl_two).performClick();
        assertEquals("顾客比例饼状图", text(root, R.id.tv_title));
        assertEquals("顾客停留时长", text(root, R.id.tv_one));
        assertEquals("顾客年龄分布", text(root, R.id.tv_two));
        assertCurrent(stream, CustomerRadioFragment.class);

        // Each capture whose timestamp falls between today's start and end, both inclusive, counts
        // once toward its converted gender label; a capture without a gender is converted from 0.
        long now = System.currentTimeMillis();
        Map<String, Integer> genders = new TreeMap<>();
        int today = 0;
        for (JsonObject row : backend.table("captures")) {
            JsonObject c = backend.view("captures", row);
            long t = c.get("timestamp").getAsLong();
            if (t >= DateUtils.getDayStartMilli(now) && t <= DateUtils.getDayEndMilli(now)) {
                genders.merge(ConvertType.genderConvert(c.has("gender") ? c.get("gender").getAsInt() : 0), 1, Integer::sum);
                today++;
            }
        }
        // Keeps the pie comparison from passing on two empty maps: the fixture must hold at least
        // one capture today.
        assertFalse(genders.isEmpty());
        Fragment radio = child(stream, CustomerRadioFragment.class);
        Fragment age = child(stream, AgeFragment.class);
        // The pies are filled by requests on other threads, so the test polls until both charts
        // hold data.
        waitUntil("pies", () -> !pie(radio).isEmpty() && !pie(age).isEmpty());
        assertTrue(radio.getView() instanceof PieChartView);
        // Each chart is drawn off-screen so its drawing code runs over the loaded data before the
        // values are compared.
        StaffJobsTest.draw(radio.getView());
        StaffJobsTest.draw(age.getView());
        assertEquals(genders, pie(radio));
        Map<String, Integer> ages = pie(age);
        // The age slices must together cover every capture counted today, for example 3 + 5 = 8 if
        // today holds eight captures, and each label must have the form digits~digits.
        assertEquals(today, ages.values().stream().mapToInt(Integer::intValue).sum());
        for (String group : ages.keySet()) {
            assertTrue(group, group.matches("\\d+~\\d+"));
        }
    }
}
