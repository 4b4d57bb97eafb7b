/*
 * Store edit contract: the presenter submits a changed Store, and the view offers loading toggles
 * and updateSuccess.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.Store;

public interface EditStoreContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void updateSuccess();

    }

    interface Presenter extends IPresenter{

        void doUpdateStore(Store store);
    }
}
