// Stand-in for MPAndroidChart 3.0.x: what the chart reads from a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getValues();

    List<Integer> getColors();

    String[] getStackLabels();
}
