/*
 * Login contract: the view restores the saved account and password, shows the version, and opens
 * either the main page or a message-warning page. The presenter logs in with an account and
 * password and provides dealNotify.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

/**
 * @Description: 登录
 */
public interface LoginContract {

    interface View extends IView {


        void showPassword(String password);

        void showLastAccount(String lastAccount);

        void showVersionName(String version);

        void goMainPage();

        void goMessagWarning();

        void showLoadingText(String text);

        void hideLoading();


    }

    interface Presenter extends IPresenter {

        void doLogin(String account, String password);

        void dealNotify();
    }
}
