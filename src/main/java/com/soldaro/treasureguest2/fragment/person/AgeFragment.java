package com.soldaro.treasureguest2.fragment.person;

import com.soldaro.treasureguest2.http.response.ResultStaticsResponse;

/**
 * 顾客年龄分布: today's age groups in a pie chart.
 */
public class AgeFragment extends TodayPieFragment {

    @Override
    protected boolean byGender() {
        return false;
    }

    /**
     * "(20,30]" becomes "20~30", as on the statistics screen.
     */
    @Override
    protected String label(ResultStaticsResponse.ResultBean.DataUnitsBean unit) {
        return unit.getGeneration().replace("(", "").replace("]", "").replace(",", "~").replace(")", "");
    }
}
