// Stand-in for MPAndroidChart 3.0.x: the data sets of a bar chart and how their values are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;
    private IValueFormatter valueFormatter;
    private int valueTextColor = Color.BLACK;
    private boolean drawValues = true;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (IBarDataSet set : dataSets) {
            count += set.getValues().size();
        }
        return count;
    }

    /**
     * Recomputes the x and y ranges after the entries changed.
     */
    public void notifyDataChanged() {
        boolean first = true;
        xMin = xMax = yMin = yMax = 0;
        for (IBarDataSet set : dataSets) {
            for (BarEntry e : set.getValues()) {
                float low = 0;
                float high = 0;
                if (e.getYVals() != null) {
                    for (float v : e.getYVals()) {
                        if (v < 0) {
                            low += v;
                        } else {
                            high += v;
                        }
                    }
                } else {
                    low = Math.min(0, e.getY());
                    high = Math.max(0, e.getY());
                }
                if (first) {
                    xMin = xMax = e.getX();
                    yMin = low;
                    yMax = high;
                    first = false;
                } else {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, low);
                    yMax = Math.max(yMax, high);
                }
            }
        }
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
