// Stand-in for MPAndroidChart 3.0.x: a plain stacked bar chart drawn on a Canvas (no zoom, touch or animation).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {

    private static final float BAR_WIDTH = 0.85f;

    private BarData data;
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultFormat = new DecimalFormat("#.#");

    private int maxVisibleValueCount = 100;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean highlightFullBarEnabled;
    private boolean touchEnabled = true;
    private boolean fitBars;

    // Ranges of the last draw: x and y in data units, mapped onto the content rect.
    private float xFrom;
    private float xTo;
    private float yFrom;
    private float yTo;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBarEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void setDescription(Description description) {
        this.description = description;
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
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float left = getPaddingLeft() + 5 * dp;
        float top = getPaddingTop() + 5 * dp;
        float right = getWidth() - getPaddingRight() - 5 * dp;
        float bottom = getHeight() - getPaddingBottom() - 5 * dp;

        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        float legendHeight = drawLegend(canvas, right, top, dp, textHeight, fm);
        if (!legend.isDrawInsideEnabled()) {
            top += legendHeight;
        }
        String text = description == null ? null : description.getText();
        if (text != null && !text.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, right, bottom - fm.descent, paint);
            bottom -= textHeight + 2 * dp;
        }
        if (xAxis.isEnabled()) {
            bottom -= textHeight + 4 * dp;
        }

        // y range: from the axis minimum (or 0) up to a rounded maximum.
        yFrom = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0, data.getYMin());
        float max = Math.max(data.getYMax(), yFrom + 1);
        float step = niceStep((max - yFrom) / Math.max(1, axisLeft.getLabelCount() - 1));
        yTo = yFrom + (float) Math.ceil((max - yFrom) / step) * step;
        List<Float> yLabels = new ArrayList<>();
        for (float v = yFrom; v <= yTo + step / 2; v += step) {
            yLabels.add(v);
        }
        if (axisLeft.isEnabled()) {
            left += labelWidth(axisLeft, yLabels) + 4 * dp;
        }
        if (axisRight.isEnabled()) {
            right -= labelWidth(axisRight, yLabels) + 4 * dp;
        }
        float half = fitBars ? BAR_WIDTH / 2 : 0.5f;
        xFrom = data.getXMin() - half;
        xTo = data.getXMax() + half;
        RectF content = viewPortHandler.getContentRect();
        content.set(left, top, right, bottom);

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, yLabels, content, true, dp, fm);
        drawYAxis(canvas, axisRight, yLabels, content, false, dp, fm);
        drawXAxis(canvas, content, dp, textHeight, fm);
        drawBars(canvas, content, dp);
    }

    private void drawBars(Canvas canvas, RectF content, float dp) {
        boolean drawValues = data.isDrawValuesEnabled() && data.getEntryCount() < maxVisibleValueCount;
        IValueFormatter formatter = data.getValueFormatter();
        Paint.FontMetrics fm;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            List<Integer> colors = set.getColors();
            for (BarEntry e : set.getValues()) {
                float l = px(e.getX() - BAR_WIDTH / 2, content);
                float r = px(e.getX() + BAR_WIDTH / 2, content);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(l, content.top, r, content.bottom, paint);
                }
                float[] vals = e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
                float pos = 0;
                float neg = 0;
                for (int k = 0; k < vals.length; k++) {
                    float v = vals[k];
                    float from = v >= 0 ? pos : neg;
                    float to = from + v;
                    if (v >= 0) {
                        pos = to;
                    } else {
                        neg = to;
                    }
                    float t = py(Math.max(from, to), content);
                    float b = py(Math.min(from, to), content);
                    paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(k % colors.size()));
                    canvas.drawRect(l, t, r, b, paint);
                    if (drawValues && !drawValueAboveBar && v != 0) {
                        paint.setColor(data.getValueTextColor());
                        paint.setTextSize(9 * dp);
                        paint.setTextAlign(Paint.Align.CENTER);
                        fm = paint.getFontMetrics();
                        canvas.drawText(format(formatter, v, e, i), (l + r) / 2,
                                (t + b) / 2 - (fm.ascent + fm.descent) / 2, paint);
                        paint.setTextSize(10 * dp);
                    }
                }
                if (drawValues && drawValueAboveBar) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(9 * dp);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(formatter, e.getY(), e, i), (l + r) / 2,
                            py(pos, content) - 4 * dp, paint);
                    paint.setTextSize(10 * dp);
                }
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, List<Float> labels, RectF content, boolean isLeft,
                           float dp, Paint.FontMetrics fm) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = isLeft ? content.left : content.right;
        paint.setColor(Color.GRAY);
        canvas.drawLine(x, content.top, x, content.bottom, paint);
        paint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : labels) {
            float y = py(v, content);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(axisLabel(axis, v), isLeft ? x - 4 * dp : x + 4 * dp,
                    y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF content, float dp, float textHeight, Paint.FontMetrics fm) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        int first = (int) Math.ceil(data.getXMin());
        int last = (int) Math.floor(data.getXMax());
        int step = Math.max(1, (int) Math.ceil((last - first + 1) / (float) Math.max(1, xAxis.getLabelCount())));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int x = first; x <= last; x += step) {
            float px = px(x, content);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(axisLabel(xAxis, x), px, content.bottom + 4 * dp + textHeight - fm.descent, paint);
        }
    }

    /**
     * One row of legend entries at the top right: the stack labels of stacked sets, else the set label.
     * Returns the height it takes.
     */
    private float drawLegend(Canvas canvas, float right, float top, float dp, float textHeight, Paint.FontMetrics fm) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            String[] stackLabels = set.getStackLabels();
            List<Integer> setColors = set.getColors();
            if (setColors.size() > 1 && stackLabels != null) {
                for (int k = 0; k < setColors.size(); k++) {
                    labels.add(stackLabels[k % stackLabels.length]);
                    colors.add(setColors.get(k));
                }
            } else if (!setColors.isEmpty()) {
                labels.add(set.getLabel());
                colors.add(setColors.get(0));
            }
        }
        if (labels.isEmpty()) {
            return 0;
        }
        float form = legend.getFormSize() * dp;
        float formSpace = legend.getFormToTextSpace() * dp;
        float entrySpace = legend.getXEntrySpace() * dp;
        float width = 0;
        for (String label : labels) {
            width += form + formSpace + paint.measureText(label == null ? "" : label) + entrySpace;
        }
        width -= entrySpace;
        float x = right - width;
        float centerY = top + textHeight / 2;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            paint.setColor(colors.get(i));
            canvas.drawRect(x, centerY - form / 2, x + form, centerY + form / 2, paint);
            x += form + formSpace;
            paint.setColor(Color.BLACK);
            canvas.drawText(label, x, centerY - (fm.ascent + fm.descent) / 2, paint);
            x += paint.measureText(label) + entrySpace;
        }
        return textHeight + 4 * dp;
    }

    private String format(IValueFormatter formatter, float value, BarEntry entry, int dataSetIndex) {
        return formatter != null
                ? formatter.getFormattedValue(value, entry, dataSetIndex, viewPortHandler)
                : defaultFormat.format(value);
    }

    private String axisLabel(AxisBase axis, float value) {
        return axis.getValueFormatter() != null
                ? axis.getValueFormatter().getFormattedValue(value, axis)
                : defaultFormat.format(value);
    }

    private float labelWidth(AxisBase axis, List<Float> labels) {
        float width = 0;
        for (float v : labels) {
            width = Math.max(width, paint.measureText(axisLabel(axis, v)));
        }
        return width;
    }

    private float px(float x, RectF content) {
        return content.left + (x - xFrom) / (xTo - xFrom) * content.width();
    }

    private float py(float y, RectF content) {
        return content.bottom - (y - yFrom) / (yTo - yFrom) * content.height();
    }

    private static float niceStep(float raw) {
        if (raw <= 0) {
            return 1;
        }
        double exp = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / exp;
        double nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10;
        return (float) (nice * exp);
    }
}
