// Stand-in for MPAndroidChart 3.0.x: legend settings; the chart always draws its legend as one row at the top.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendVerticalAlignment {
        TOP
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean drawInside) {
    }

    public void setFormSize(float formSize) {
    }

    public void setFormToTextSpace(float formToTextSpace) {
    }

    public void setXEntrySpace(float xEntrySpace) {
    }
}
