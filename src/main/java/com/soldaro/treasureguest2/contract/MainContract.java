/*
 * Main-screen contract for permission handling: the view requests permissions with a request code,
 * and the presenter receives the matching results.
 */
package com.soldaro.treasureguest2.contract;

import android.support.annotation.NonNull;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

public interface MainContract {

    //读写权限请求码
    int REQ_PERMISSION_WRITE = 0x11;

    interface View extends IView{
        void request_permission(int requestCode, String... permissions);


        void showMessageMind();

    }

    interface Presenter extends IPresenter{
        void process_request_permission_result(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }
}
