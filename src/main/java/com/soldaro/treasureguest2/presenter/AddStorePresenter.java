/*
 * Sends a new store to the server and reports the outcome to its view: a loading dialog is shown
 * before the request, and the callback then either tells the view the store was added or shows the
 * failure text. Hiding the loading is done in onResponse rather than in the success or failure
 * branch. Each view call is guarded by isViewActive, because the reply may arrive after the view
 * has gone.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.contract.AddStoreContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;

public class AddStorePresenter extends BasePresenter<AddStoreContract.View> implements AddStoreContract.Presenter {

    public AddStorePresenter(AddStoreContract.View view) {
        super(view);
    }

    @Override
    public void addStore(Store store) {
        if (isViewActive()) {
            getView().showLoading("正在提交数据...");
        }
        // The store's name and four address parts are passed to store_add as separate arguments,
        // in this order, rather than as the Store object.
        ApiManager.store_add(store.getName(),
                store.getProvince(),
                store.getCity(),
                store.getStreet(),
                store.getAddress(), new API.DefaultCallback() {
            @Override
            public void onSuccess() {
                if (isViewActive()) {
                    getView().addStoreSuccess();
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
                    getView().show_message("添加失败:" + msg);
                }
            }
        });
    }
}
