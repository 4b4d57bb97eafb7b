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

        void staticsPersonCount(int allCount, int count);
    }

    interface Presenter extends IPresenter {

        /**
         * The boolean flags filter the count. The result arrives through staticsPersonCount as the
         * total and the recognised count.
         */
        void staticAllPerson(String orderBy, boolean staticProportion, boolean staticsTodaysPerson, boolean staticsAfterToday, boolean isHistoryCustomer, String timeCondition);

        /**
         * startTimeMilli and endTimeMilli bound the range as longs. distinctGender and
         * distinctAgeGeneration pick the grouping requested.
         */
        void staticsDistinctAgeOrGender(String orderBy, long startTimeMilli, long endTimeMilli, boolean distinctGender, boolean distinctAgeGeneration);

        void personTypeStatics(String orderBy, long startTimeMilli, long endTimeMilli, boolean staticsTodaysPerson);
    }
}
