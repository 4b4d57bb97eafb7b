package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.chart.ChoiceItem;

public interface PersonStreamContract {

    interface View extends IView {

        void initChoiceItemView(ChoiceItem[] messages);
    }

    interface Presenter extends IPresenter {

        /**
         * The store id and start date are passed as strings, and type is an int code.
         */
        void clickItem(String storeId, String start_date, int type);
    }
}
