/*
 * Only loading toggles are declared on the view, and the presenter adds nothing to IPresenter.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

public interface StaffManagerContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

    }


    interface Presenter extends IPresenter{

    }

}
