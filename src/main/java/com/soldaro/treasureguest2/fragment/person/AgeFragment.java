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
import java.util.Collections;
import java.util.List;

/**
 * 顾客年龄分布: today's age groups in a pie chart.
 */
public class AgeFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PieChartView pieChartView = new PieChartView(getContext());
        long now = System.currentTimeMillis();
        ApiManager.staticsDistinctAgeOrGender("day", DateUtils.getDayStartMilli(now), DateUtils.getDayEndMilli(now), false, true, new API.CaptureStaticsCallback() {
            @Override
            public void onSuccess(List<ResultStaticsResponse.ResultBean.DataUnitsBean> dataUnit) {
                List<ChartDescription> list = new ArrayList<>();
                for (ResultStaticsResponse.ResultBean.DataUnitsBean unit : dataUnit) {
                    // "(20,30]" becomes "20~30", as on the statistics screen.
                    String desc = unit.getGeneration().replace("(", "").replace("]", "").replace(",", "~").replace(")", "");
                    list.add(new ChartDescription(desc, unit.getCount()));
                }
                // The pie has colours for five slices, so only the five largest groups are drawn.
                Collections.sort(list, (o1, o2) -> o2.getValue() - o1.getValue());
                pieChartView.setList(list.size() > 5 ? list.subList(0, 5) : list);
            }

            @Override
            public void onResponse() {

            }

            @Override
            public void onFailed(String msg, @Nullable Throwable t) {
                toast(msg);
            }
        });
        return pieChartView;
    }
}
