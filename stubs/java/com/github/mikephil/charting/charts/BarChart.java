// Stand-in for MPAndroidChart 3.0.x: keeps the bar data it is given and draws it plainly (the stack
// labels as a legend row, each bar's stacks with their values, the x values below); other settings
// are taken and ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends View {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The setters from here through setDescription ignore their argument in this stub, while in
     * MPAndroidChart they change how the chart draws or reacts to touch.
     */
    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    public void setDescription(Description description) {
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        // This stub only redraws, while the library's notifyDataSetChanged also recomputes the
        // axis ranges and legend from the data.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        float line = 14 * dp;
        paint.setTextSize(10 * dp);
        float top = 2 * line;
        float bottom = getHeight() - line;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            List<Integer> colors = set.getColors();
            float x = 0;
            // The legend is always drawn as one row of stack labels at the top left, whatever the
            // Legend settings, while the library places it by those settings.
            for (int k = 0; k < set.getStackLabels().length; k++) {
                paint.setColor(colors.get(k % colors.size()));
                canvas.drawRect(x, 4 * dp, x + 8 * dp, 12 * dp, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(set.getStackLabels()[k], x + 10 * dp, 12 * dp, paint);
                x += 16 * dp + paint.measureText(set.getStackLabels()[k]);
            }
            List<BarEntry> bars = set.getValues();
            float max = 1;
            for (BarEntry bar : bars) {
                max = Math.max(max, bar.getY());
            }
            float slot = getWidth() / (float) Math.max(1, bars.size());
            for (int j = 0; j < bars.size(); j++) {
                BarEntry bar = bars.get(j);
                float left = j * slot + slot / 10;
                float right = (j + 1) * slot - slot / 10;
                float base = bottom;
                for (int k = 0; k < bar.getYVals().length; k++) {
                    float value = bar.getYVals()[k];
                    float height = value / max * (bottom - top);
                    paint.setColor(colors.get(k % colors.size()));
                    canvas.drawRect(left, base - height, right, base, paint);
                    paint.setColor(data.getValueTextColor());
                    String text = data.getValueFormatter() == null ? String.valueOf(value)
                            : data.getValueFormatter().getFormattedValue(value, bar, i, null);
                    canvas.drawText(text, left, base - height / 2, paint);
                    base -= height;
                }
                paint.setColor(Color.BLACK);
                canvas.drawText(String.valueOf((int) bar.getX()), left, getHeight() - 2 * dp, paint);
            }
        }
    }
}
