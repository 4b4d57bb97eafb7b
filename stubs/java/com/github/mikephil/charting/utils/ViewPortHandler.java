// Stand-in for MPAndroidChart 3.0.x: the chart's drawing area; only a parameter type of the formatters here.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
