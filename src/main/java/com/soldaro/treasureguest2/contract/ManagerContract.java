package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

public interface ManagerContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void showMessageMind();

        /**
         * Three device counts in order: total, online, offline. showEmployeeSignCondition
         * likewise takes all, signed-in and not signed-in staff.
         */
        void showDeviceListCondition(int total, int online, int offline);

        void showEmployeeSignCondition(int total, int signedIn, int notSignedIn);
    }
    interface Presenter extends IPresenter{

        void doGetDeviceList();

    }
}
