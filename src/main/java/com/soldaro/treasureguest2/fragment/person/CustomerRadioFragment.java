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
import com.soldaro.treasureguest2.utils.ConvertType;
import com.soldaro.treasureguest2.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾客比例饼状图: today's gender split in a pie chart.
 */
public class CustomerRadioFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PieChartView pieChartView = new PieChartView(getContext());
        long now = System.currentTimeMillis();
        ApiManager.staticsDistinctAgeOrGender("day", DateUtils.getDayStartMilli(now), DateUtils.getDayEndMilli(now), true, false, new API.CaptureStaticsCallback() {
            @Override
            public void onSuccess(List<ResultStaticsResponse.ResultBean.DataUnitsBean> dataUnit) {
                List<ChartDescription> list = new ArrayList<>();
                // Genders are 男, 女 and 未知, within the pie's five slices.
                for (ResultStaticsResponse.ResultBean.DataUnitsBean unit : dataUnit) {
                    list.add(new ChartDescription(ConvertType.genderConvert(unit.getGender()), unit.getCount()));
                }
                pieChartView.setList(list);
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
