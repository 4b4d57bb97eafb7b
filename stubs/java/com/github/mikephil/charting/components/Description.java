// Stand-in for MPAndroidChart 3.0.x: the chart's description text, not drawn.
package com.github.mikephil.charting.components;

public class Description {

    public void setText(String text) {
    }
}
