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
         * itemName is the tapped item's name and tag its slot; title is not read.
         */
        void clickItem(String itemName, String title, int tag);
    }
}
