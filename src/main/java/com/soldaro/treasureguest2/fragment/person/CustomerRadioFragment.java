/*
 * Supplies the two hooks TodayPieFragment needs for a gender pie: the request groups by gender,
 * and each slice is named from its numeric gender code.
 */
package com.soldaro.treasureguest2.fragment.person;

import com.soldaro.treasureguest2.http.response.ResultStaticsResponse;
import com.soldaro.treasureguest2.utils.ConvertType;

/**
 * 顾客比例饼状图: today's gender split in a pie chart.
 */
public class CustomerRadioFragment extends TodayPieFragment {

    @Override
    protected boolean byGender() {
        return true;
    }

    @Override
    protected String label(ResultStaticsResponse.ResultBean.DataUnitsBean unit) {
        return ConvertType.genderConvert(unit.getGender());
    }
}
