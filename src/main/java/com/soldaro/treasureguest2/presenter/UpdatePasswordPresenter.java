/*
 * Sends the old and new password to the server in one call and reports the outcome to the view.
 * Success shows a message and calls updateSuccess; failure shows the server's message and calls
 * showFirstStep. Loading is hidden only from onResponse, and every callback checks isViewActive
 * first.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.contract.UpdatePasswordContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;

public class UpdatePasswordPresenter extends BasePresenter<UpdatePasswordContract.View> implements UpdatePasswordContract.Presenter {

    public UpdatePasswordPresenter(UpdatePasswordContract.View view) {
        super(view);
    }

    @Override
    public void doValidateOriginPassword(String originPassword, String newPassword) {
        if (isViewActive()) {
            getView().showLoading("正在修改密码...");
        }
        ApiManager.user_modify_password(originPassword, newPassword, new API.DefaultCallback() {
            @Override
            public void onSuccess() {
                if (isViewActive()) {
                    getView().show_message("修改成功");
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
                    getView().show_message("修改出错:" + msg);
                    getView().showFirstStep();
                }
            }
        });
    }
}
