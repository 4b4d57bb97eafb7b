/*
 * Submits an edited store's id, name, city, street and address to the server with a loading
 * message shown, then reports success or a prefixed failure message to the view, checking
 * isViewActive() in each callback because the reply is asynchronous.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.contract.EditStoreContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;

public class EditStorePresenter extends BasePresenter<EditStoreContract.View> implements EditStoreContract.Presenter {

    public EditStorePresenter(EditStoreContract.View view) {
        super(view);
    }

    @Override
    public void doUpdateStore(Store new_store) {
        // 提交更改信息
        if (isViewActive()) {
            getView().showLoading("正在提交数据...");
        }
        // The sixth argument is always an empty string rather than a value taken from new_store.
        ApiManager.store_update(new_store.getId(),
                new_store.getName(),
                new_store.getCity(),
                new_store.getStreet(),
                new_store.getAddress(),
                "",new API.DefaultCallback() {
            @Override
            public void onSuccess() {
                if (isViewActive()) {
                    getView().updateSuccess();
                }
            }

            @Override
            public void onResponse() {
                // Only onResponse hides the loading message; onSuccess and onFailed leave it to
                // this callback.
                if (isViewActive()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailed(String message, @Nullable Throwable error) {
                if (isViewActive()) {
                    getView().show_message("修改失败:" + message);
                }
            }
        });

    }
}
