/*
 * Sends edited device fields to the server and loads the store list that the edit screen can
 * choose from, passing each result back to the view. Both requests work the same way: show a
 * loading message, start an asynchronous ApiManager call, and touch the view in each callback only
 * while isViewActive() holds, because the reply can arrive after the screen has closed.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.contract.EditDeviceContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;

import java.util.List;

public class EditDevicePresenter extends BasePresenter<EditDeviceContract.View> implements EditDeviceContract.Presenter {
    public EditDevicePresenter(EditDeviceContract.View view) {
        super(view);
    }

    @Override
    public void doUpdateDevice(Device new_device) {
        // 提交更新信息
        if (isViewActive()) {
            getView().showLoading("正在修改设备信息...");
        }
        // The request sends only the store id, device id, serial, name and properties, so other
        // fields set on new_device are not passed on.
        ApiManager.device_update(new_device.getCustomerStoreId(),
                new_device.getId(),
                new_device.getDeviceSerial(),
                new_device.getName(),
                new_device.getProperties(),new API.DefaultCallback() {
            @Override
            public void onSuccess() {
                if (isViewActive()) {
                    getView().updateSuccess();
                }
            }

            // Loading is hidden only in this callback, not in onSuccess or onFailed, so the dialog
            // closes only when onResponse is invoked.
            @Override
            public void onResponse() {
                if (isViewActive()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailed(String message, @Nullable Throwable error) {
                if (isViewActive()) {
                    getView().show_message("获取失败:" + message);
                }
            }
        });
    }

    @Override
    public void doGetStoreList() {
        if (isViewActive()) {
            getView().showLoading("正在获取区域列表...");
        }
        // An empty QueryParms with no filter added is passed, so the query is not narrowed by this
        // presenter.
        QueryParms parms = new QueryParms();
        ApiManager.store_query(parms, new API.StoreQueryCallback() {
            @Override
            public void onSuccess(List<Store> store) {
                if (isViewActive()) {
                    getView().showStoreList(store);
                }
            }

            @Override
            public void onResponse() {
                if (isViewActive()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailed(String message, @Nullable Throwable error) {
                if (isViewActive()) {
                    getView().show_message("获取失败:" + message);
                }
            }
        });
    }

    public void deleteDevice() {

    }
}
