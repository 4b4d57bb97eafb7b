/*
 * Staff detail screen that draws a stacked bar chart with three figures per bar and links to the
 * staff edit screen. onCreate calls initView, which finds the views and calls initChart. initChart
 * sets the chart's look, axes and legend, fills the data through initChartData and getColors, and
 * formats bar values and left-axis labels with the two inner formatter classes. The bar values are
 * produced by Math.random each time the screen is created.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.uicomponent.staffmanager.StaffAndStoreBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StaffDetailActivity extends AppCompatActivity {
    private TextView tv_title;
    private BarChart mChart;
    private LinearLayout ll_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_detail);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        Intent intent = getIntent();
        StaffAndStoreBean staffAndStoreBean = (StaffAndStoreBean) intent.getSerializableExtra("staffDetail");
        initView();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("员工详情");

        mChart = findViewById(R.id.staff_chart);

        ll_edit = findViewById(R.id.ll_edit);
        ll_edit.setOnClickListener(v -> {
            startActivity(new Intent(StaffDetailActivity.this, EditStaffActivity.class));
        });

        initChart();
    }

    private void initChart() {
        // Value labels are drawn only while the number of visible entries stays at or below 40;
        // the 12 entries built here are well under that.
        mChart.setMaxVisibleValueCount(40);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        mChart.setHighlightFullBarEnabled(false);
        mChart.setTouchEnabled(false);
        mChart.setFitBars(true);

        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(new StaffDetailActivity.MyAxisValueFormatter());
        // Starting the left axis at 0 keeps bar heights proportional; the generated values are
        // never below 2.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Twelve labels match the twelve bars that initChartData(13, 8) builds.
        xAxis.setLabelCount(12);
        xAxis.setDrawGridLines(false);

        initChartData(13, 8);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
    }

    /**
     * Builds count − 1 stacked bars at x = 1 to count − 1, each split into three whole-number
     * segments. With range 8, each segment is (int)(random × 8 + 8/3), a value in [2.67, 10.67)
     * truncated to 2 through 10.
     */
    private void initChartData(int count, int range) {
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 1; i < count; i++) {
            float mult = range;
            int val1 = (int) (Math.random() * mult + mult / 3f);
            int val2 = (int) (Math.random() * mult + mult / 3f);
            int val3 = (int) (Math.random() * mult + mult / 3f);
            values.add(new BarEntry(i,
                    new float[]{val1, val2, val3},
                    null));
        }
        BarDataSet set1;
        // If the chart already holds a data set, only its entries are swapped and the chart is
        // notified, keeping its colours, labels and formatter. Otherwise a new set is built with
        // three colours and three stack labels.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values, "");
            set1.setDrawIcons(false);
            set1.setColors(getColors());
            set1.setStackLabels(new String[]{"最早签到", "迟到天数", "上班天数"});

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueFormatter(new StaffDetailActivity.MyValueFormatter());
            data.setValueTextColor(Color.WHITE);
            data.setDrawValues(true);
            mChart.setData(data);
        }
        // invalidate redraws the chart after either branch.
        mChart.invalidate();
    }


    /**
     * Returns one colour per stack segment, in the same order as the stack labels. stacksize is 3
     * to line up with the three values in each BarEntry.
     */
    private int[] getColors() {
        int stacksize = 3;
        int[] colors = new int[stacksize];
        int[] palette = new int[]{ColorTemplate.rgb("#F5212D"), ColorTemplate.rgb("#1687FD"), ColorTemplate.rgb("#D9D9D9")};
        for (int i = 0; i < colors.length; i++) {
            colors[i] = palette[i];
        }
        return colors;
    }


    /**
     * 设置数值
     */
    public class MyValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat;

        public MyValueFormatter() {
            // Grouping separators and no decimals: 7.0 prints as 7, and 12345.6 prints as 12,346
            // in an English locale.
            mFormat = new DecimalFormat("###,###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }

    /**
     * Y轴数值格式化
     */
    public class MyAxisValueFormatter implements IAxisValueFormatter {
        private DecimalFormat mFormat;

        public MyAxisValueFormatter() {
            // Uses the locale's default number pattern, so axis labels can show fraction digits
            // while bar values are whole numbers.
            mFormat = new DecimalFormat();
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mFormat.format(value);
        }
    }
}
