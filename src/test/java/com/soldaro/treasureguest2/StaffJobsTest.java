/*
 * Walks the staff management screens: the store list expands into staff rows, a staff row opens a
 * detail screen whose stacked bar chart is inspected, and the edit and add buttons open their
 * screens. list() lays the recycler out very tall so every adapter row has a view holder, and
 * tap() clicks a holder and then idles the main looper. draw() renders a view into an 800x600
 * bitmap and is also used by PersonStreamJobsTest for its charts.
 */
package com.soldaro.treasureguest2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.soldaro.treasureguest2.activity.AddStaffActivity;
import com.soldaro.treasureguest2.activity.EditStaffActivity;
import com.soldaro.treasureguest2.activity.StaffDetailActivity;
import com.soldaro.treasureguest2.activity.StaffManagerActivity;
import com.soldaro.treasureguest2.uicomponent.staffmanager.StaffAndStoreBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class StaffJobsTest extends StandInCase {

    private static RecyclerView list(StaffManagerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_staff_manager);
        // A 20000-pixel exact height lets the recycler lay out every row;
        // findViewHolderForAdapterPosition returns null for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        // Idling the main looper runs the work the click posted before the test reads the list
        // again.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the view as the screen would. */
    static void draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        view.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void storesExpandToStaffWhoOpenTheirDetailAndEdit() {
        StaffManagerActivity activity = Robolectric.buildActivity(StaffManagerActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("管理员工", text(root, R.id.tv_title));
        RecyclerView list = list(activity);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("百联滨江店", text(list.getChildAt(0), R.id.tv_store_name));
        tap(list, 1);
        // The list is measured and laid out again because the tap changed the item count from 10
        // to 15, five new rows under the first store.
        list = list(activity);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("收起", text(list.getChildAt(1), R.id.tv_expand));
        View staff = list.getChildAt(2);
        assertEquals("工仔一号", text(staff, R.id.tv_name));
        assertEquals("迟到", text(staff, R.id.tv_state));
        assertEquals("05-13 13:24:56到店", text(staff, R.id.tv_info));
        tap(list, 0);
        list = list(activity);
        assertEquals("正常", text(list.getChildAt(1), R.id.tv_state));
        // Tapping the first staff row opens that person's detail screen.
        tap(list, 1);

        StaffDetailActivity detail = next(activity, StaffDetailActivity.class);
        // The detail screen receives the tapped staff member, id 1, as a serializable extra.
        assertEquals(1, ((StaffAndStoreBean.Staff) detail.getIntent().getSerializableExtra("staffDetail")).getId());
        assertEquals("员工详情", text(detail.getWindow().getDecorView(), R.id.tv_title));
        BarChart chart = detail.findViewById(R.id.staff_chart);
        // The chart is drawn off-screen so its rendering runs over the loaded data before the data
        // is read back.
        draw(chart);
        BarData data = chart.getData();
        IBarDataSet set = data.getDataSetByIndex(0);
        List<BarEntry> bars = set.getValues();
        // Twelve bars, each stacking three values, with one colour and one stack label per value
        // in the order checked below.
        assertEquals(12, bars.size());
        for (BarEntry bar : bars) {
            assertEquals(3, bar.getYVals().length);
        }
        assertEquals(3, set.getColors().size());
        assertArrayEquals(new String[]{"最早签到", "迟到天数", "上班天数"}, set.getStackLabels());
        click(detail, R.id.ll_edit);
        next(detail, EditStaffActivity.class);

        click(activity, R.id.tv_other);
        AddStaffActivity add = next(activity, AddStaffActivity.class);
        assertEquals("添加员工", text(add.getWindow().getDecorView(), R.id.tv_title));
    }
}
