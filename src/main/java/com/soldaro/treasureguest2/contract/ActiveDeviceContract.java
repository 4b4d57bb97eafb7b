/*
 * Device activation contract: the presenter loads stores, looks up a product type by id and
 * assigns a device to a store by numeric ids. The view exposes loading toggles, a store list, a
 * device name and two separate success callbacks, activateSuccess and updateSuccess.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.Store;

import java.util.List;

public interface ActiveDeviceContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void showStoreList(List<Store> list);

        void showDeviceInfo(String deviceName);

        void activateSuccess();

        void updateSuccess();
    }

    interface Presenter extends IPresenter{

        void doGetStoreList();

        void doQueryProductTypeById(int productTypeId);

        void doAssignToCustomerStore(int customerStoreId, int deviceId, Device device);
    }

}
