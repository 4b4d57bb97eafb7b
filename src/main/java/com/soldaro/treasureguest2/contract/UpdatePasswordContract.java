/*
 * Password change contract: the presenter receives the original and new passwords together, and
 * the view can return to the first step or report updateSuccess.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

public interface UpdatePasswordContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void showFirstStep();

        void updateSuccess();
    }

    interface Presenter extends IPresenter{

        void doValidateOriginPassword(String originPassword , String newPassword);
    }
}
