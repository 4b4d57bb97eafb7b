/*
 * Loads one customer for the edit form and submits the edited fields. Both actions call ApiManager
 * with anonymous callbacks and touch the view only while isViewActive is true. Each shows a
 * loading message before the request and hides it in onResponse.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.contract.EditCustomerContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;

import java.util.List;
import java.util.Map;

public class EditCustomerPresenter extends BasePresenter<EditCustomerContract.View> implements EditCustomerContract.Presenter {


    public EditCustomerPresenter(EditCustomerContract.View view) {
        super(view);
    }

    @Override
    public void updatePerson(Map<String, Object> data) {
        // Unlike the loader below, nothing is sent when data is null or the view is inactive. The
        // map is handed to personUpdate as it is.
        if (data != null && isViewActive()) {
            getView().showLoading("正在提交数据...");
            ApiManager.personUpdate(data, new API.PersonUpdateCallback() {
                @Override
                public void onSuccess() {
                    if (isViewActive()) {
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
                public void onFailed(String errorMsg, @Nullable Throwable e) {
                    if (isViewActive()) {
                        getView().show_message("修改失败:" + errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void doGetCustomerInfo(int personId) {
        if (isViewActive())
            getView().showLoading("正在加载信息,请稍侯...");
        QueryParms queryParms = new QueryParms();
        // The query filters on the exact id; only the first record fills the form, and an empty
        // result leaves the form untouched.
        queryParms.equal("id", personId);
        ApiManager.person_query(true, queryParms, new API.PersonQueryCallback() {
            @Override
            public void onSuccess(List<Person> records, int count) {
                if (isViewActive() && records.size() != 0)
                    getView().showCustomerInfo(records.get(0));
            }

            @Override
            public void onResponse() {
                if (isViewActive())
                    getView().hideLoading();
            }

            @Override
            public void onFailed(String errorMsg, @Nullable Throwable e) {
                // On failure the message is shown. Hiding the loading dialog is left to onResponse.
                if (isViewActive()) {
                    getView().show_message("获取失败:" + errorMsg);
                }
            }
        });
    }


}
