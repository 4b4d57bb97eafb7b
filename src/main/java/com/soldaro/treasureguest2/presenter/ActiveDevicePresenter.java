/*
 * Handles the device activation screen's three server calls: loading the store list, looking up a
 * product type's name, and assigning a device to a store. Each method shows a loading message,
 * calls ApiManager, and hides the loading in onResponse(). It then either passes the result to the
 * view or shows the failure text behind a fixed prefix. Every view call checks isViewActive(),
 * because the answer arrives later on the main thread and the view may be gone by then.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.contract.ActiveDeviceContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;

import java.util.List;

public class ActiveDevicePresenter extends BasePresenter<ActiveDeviceContract.View> implements ActiveDeviceContract.Presenter {

    public ActiveDevicePresenter(ActiveDeviceContract.View view) {
        super(view);
    }

    @Override
    public void doGetStoreList() {
        if (isViewActive()) {
            getView().showLoading("正在获取区域列表...");
        }
        // An empty QueryParms asks for every store, with no conditions and no paging. The list
        // comes through records(), so showStoreList never receives null.
        ApiManager.store_query(new QueryParms(), new API.StoreQueryCallback() {
            @Override
            public void onSuccess(List<Store> data) {
                if (isViewActive()) {
                    getView().showStoreList(data);
                }
            }

            @Override
            public void onResponse() {
                if (isViewActive()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailed(String msg, @Nullable Throwable throwable) {
                if (isViewActive()) {
                    getView().show_message("获取失败:" + msg);
                }
            }
        });
    }

    @Override
    public void doQueryProductTypeById(int productTypeId) {
        if (isViewActive()) {
            getView().showLoading("正在获取设备信息...");
        }
        ApiManager.product_type_query(productTypeId, new API.ProductTypeCallback() {
            @Override
            public void onSuccess(String name) {
                if (isViewActive()) {
                    // name is null when the server answers without data.
                    getView().showDeviceInfo(name);
                }
            }

            @Override
            public void onResponse() {
                if (isViewActive()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailed(String msg, @Nullable Throwable throwable) {
                if (isViewActive()) {
                    getView().show_message("获取失败:" + msg);
                }
            }
        });
    }

    /**
     * The activity passes (customerStoreId, device id, device). device_update with a store takes
     * the device out of state 1 on the server.
     */
    @Override
    public void doAssignToCustomerStore(int customerStoreId, int deviceId, Device device) {
        if (isViewActive()) {
            getView().showLoading("正在激活设备...");
        }
        // The device's current serial, name and properties are sent again with the new store id.
        // device_update writes every argument into the body, so a null here would be sent as JSON
        // null.
        ApiManager.device_update(customerStoreId,
                deviceId,
                device.getDeviceSerial(),
                device.getName(),
                device.getProperties(), new API.DefaultCallback() {
            @Override
            public void onSuccess() {
                if (isViewActive()) {
                    // On success both view callbacks run in this order: the activation notice
                    // first, then the general update notice.
                    getView().activateSuccess();
                    getView().updateSuccess();
                }
            }

            @Override
            public void onResponse() {
                if (isViewActive()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailed(String msg, @Nullable Throwable throwable) {
                if (isViewActive()) {
                    // The failure text is the server's message, or the exception or fallback text
                    // from ApiManager, after the activation prefix.
                    getView().show_message("激活失败:" + msg);
                }
            }
        });
    }
}
