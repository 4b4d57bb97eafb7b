// Stand-in for MPAndroidChart 3.0.x: axis settings, taken and not drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {

    public void setEnabled(boolean enabled) {
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
    }

    public void setAxisMinimum(float min) {
    }

    public void setLabelCount(int count) {
    }
}
