package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

public interface ManagerContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void showMessageMind();

        /**
         * Three device counts in order: online, offline, maintain. showEmployeeSignCondition
         * likewise takes employee, normal, never used.
         */
        void showDeviceListCondition(int onLine , int offLine , int maintain);

        void showEmployeeSignCondition(int employee , int normal , int neverUsed);
    }
    interface Presenter extends IPresenter{

        void doGetDeviceList();

    }
}
