/*
 * Submits a new person record with an image file and reports the result on its view in the same
 * pattern as the store presenter: loading first, then success or a prefixed failure message, with
 * the loading hidden in onResponse, and each step only while the view is active.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.contract.AddVIPCustomerContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;

import java.io.File;
import java.util.Map;

public class AddVipCustomerPresenter extends BasePresenter<AddVIPCustomerContract.View> implements AddVIPCustomerContract.Presenter {

    public AddVipCustomerPresenter(AddVIPCustomerContract.View view) {
        super(view);
    }

    @Override
    public void doAddVipCustomer(Map<String, Object> map, File imgFile, int type) {
        if (isViewActive()) {
            getView().showLoading("正在提交数据...");
        }
        // type, the field map and the image file are passed to person_add unchanged; this
        // presenter neither checks nor fills them.
        ApiManager.person_add(type, map, imgFile, new API.DefaultCallback() {
            @Override
            public void onSuccess() {
                if (isViewActive()) {
                    getView().addSuccess();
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
