package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.http.response.ResultStaticsResponse;

import java.util.List;

public interface ChartContract {

    interface View extends IView {

        void showLoading(String msg);

        void hideLoading();

        /**
         * All three chart callbacks take the same bean list type. Only the method called tells
         * which grouping the data holds.
         */
        void initStaticsPersonType(List<ResultStaticsResponse.ResultBean.DataUnitsBean> staticsBeans);

        void initStaticsByGender(List<ResultStaticsResponse.ResultBean.DataUnitsBean> staticsBeans);

        void initStaticsByAage(List<ResultStaticsResponse.ResultBean.DataUnitsBean> staticsBeans);

        void staticsPersonCount(int personSign, int count);
    }

    interface Presenter extends IPresenter {

        /**
         * The boolean flags filter the count. The result arrives through staticsPersonCount as a
         * sign and a count.
         */
        void staticAllPerson(String token, boolean enableFoce, boolean enableEmployee, boolean enableUserFace, boolean enableDevice, String storeId);

        /**
         * start_time and end_time bound the range as longs. isMale and isMook pick the grouping
         * requested.
         */
        void staticsDistinctAgeOrGender(String token, long start_time, long end_time, boolean isMale, boolean isMook);

        void personTypeStatics(String token, long start_time, long end_time, boolean enNewCustomer);
    }
}
