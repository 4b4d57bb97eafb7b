/*
 * Customer creation contract: the presenter takes a field map, an image File and an int type, and
 * the view offers loading toggles and addSuccess.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import java.io.File;
import java.util.Map;

public interface AddVIPCustomerContract {

    interface View extends IView {
        void showLoading(String msg);

        void hideLoading();

        void addSuccess();
    }

    interface Presenter extends IPresenter {

        void doAddVipCustomer(Map<String,Object> map , File imgFile , int type);
    }



}
