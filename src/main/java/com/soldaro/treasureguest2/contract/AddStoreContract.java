/*
 * Store creation contract: the presenter takes a whole Store, and the view offers loading toggles
 * and one success callback.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.Store;

public interface AddStoreContract {

    interface View extends IView {

        void showLoading(String msg);

        void hideLoading();

        void addStoreSuccess();
    }

    interface Presenter extends IPresenter {

        void addStore(Store store);
    }
}
