/*
 * Device edit contract: the presenter loads the store list and submits a changed Device. The view
 * offers a store list, loading toggles and updateSuccess.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.Store;

import java.util.List;

public interface EditDeviceContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();


        void showStoreList(List<Store> list);

        void updateSuccess();
    }

    interface Presenter extends IPresenter{

        void doGetStoreList();

        void doUpdateDevice(Device device);
    }




}
