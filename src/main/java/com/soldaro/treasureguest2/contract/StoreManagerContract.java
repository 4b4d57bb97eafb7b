/*
 * Store list contract: the presenter fetches stores, and the view shows them with loading toggles.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.Store;

import java.util.List;

public interface StoreManagerContract {

    interface View extends IView {

        void showLoading(String msg);

        void hideLoading();

        void showStoreList(List<Store> list);
    }

    interface Presenter extends IPresenter {

        void doGetStoreList();
    }

}
