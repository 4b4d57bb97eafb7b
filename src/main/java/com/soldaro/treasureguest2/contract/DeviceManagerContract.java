/*
 * The view receives a list of StoreDeviceBean and loading toggles; the presenter declares no
 * methods of its own.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.uicomponent.expandrecycle.StoreDeviceBean;

import java.util.List;

public interface DeviceManagerContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void initStoreAndDevice(List<StoreDeviceBean> list);
    }

    interface Presenter extends IPresenter{

    }
}
