/*
 * Builds a pie chart view and, at the same time, asks the server for today's statistics grouped
 * either by gender or by age group. Subclasses pick the grouping with byGender() and name each
 * slice with label(). The two flags sent are always opposites, so exactly one grouping is
 * requested. The view is returned at once and stays empty until the callback fills it with one
 * slice per returned unit.
 */
package com.soldaro.treasureguest2.fragment.person;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soldaro.soldaro_app_base.base.BaseFragment;

import com.soldaro.treasureguest2.bean.ChartDescription;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.response.ResultStaticsResponse;
import com.soldaro.treasureguest2.uicomponent.PieChartView;
import com.soldaro.treasureguest2.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's captures split by gender or by age group, fetched as the statistics screen does, in a pie
 * chart.
 */
public abstract class TodayPieFragment extends BaseFragment {

    protected abstract boolean byGender();

    protected abstract String label(ResultStaticsResponse.ResultBean.DataUnitsBean unit);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PieChartView pieChartView = new PieChartView(getContext());
        // now is read once so that both bounds come from the same day, even if the call runs
        // across midnight.
        long now = System.currentTimeMillis();
        ApiManager.staticsDistinctAgeOrGender("day", DateUtils.getDayStartMilli(now), DateUtils.getDayEndMilli(now), byGender(), !byGender(), new API.CaptureStaticsCallback() {
            @Override
            public void onSuccess(List<ResultStaticsResponse.ResultBean.DataUnitsBean> dataUnit) {
                List<ChartDescription> list = new ArrayList<>();
                for (ResultStaticsResponse.ResultBean.DataUnitsBean unit : dataUnit) {
                    // Each unit's count becomes the slice value, and the slices keep the order in
                    // which the server sent the units.
                    list.add(new ChartDescription(label(unit), unit.getCount()));
                }
                pieChartView.setList(list);
            }

            @Override
            public void onResponse() {

            }

            @Override
            public void onFailed(String msg, @Nullable Throwable t) {
                // On failure the chart stays empty and only a toast shows the message.
                toast(msg);
            }
        });
        return pieChartView;
    }
}
