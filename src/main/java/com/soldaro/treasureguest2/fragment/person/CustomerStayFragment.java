/*
 * Shows a funnel chart as the whole fragment view; nothing is fetched from the server, so the
 * chart shows only what it draws on its own.
 */
package com.soldaro.treasureguest2.fragment.person;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soldaro.soldaro_app_base.base.BaseFragment;

import com.soldaro.treasureguest2.uicomponent.FunnelChart;

/**
 * 顾客停留时长: the funnel chart, which draws fixed figures.
 */
public class CustomerStayFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new FunnelChart is built on every onCreateView call, with no layout inflated and
        // nothing restored from the saved state.
        return new FunnelChart(getContext());
    }
}
