/*
 * Fetches the store list and passes it to showStoreList, showing the loading text while the
 * request runs. The query is a freshly built QueryParms with no conditions added here. A failure
 * shows the server's message instead. Every callback checks isViewActive, so results that arrive
 * after the view is gone are dropped. Only onResponse hides the loading indicator.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.contract.StoreManagerContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;

import java.util.List;

public class StoreManagerPresenter extends BasePresenter<StoreManagerContract.View> implements StoreManagerContract.Presenter{

    public StoreManagerPresenter(StoreManagerContract.View view) {
        super(view);
    }

    @Override
    public void doGetStoreList() {
        if(isViewActive()){
            getView().showLoading("正在获取区域列表...");
        }
        ApiManager.store_query(new QueryParms(), new API.StoreQueryCallback() {
            @Override
            public void onSuccess(List<Store> data) {
                if(isViewActive()){
                    getView().showStoreList(data);
                }
            }

            @Override
            public void onResponse() {
                if(isViewActive()){
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailed(String msg, @Nullable Throwable throwable) {
                if(isViewActive()){
                    getView().show_message("获取失败:"+msg);
                }
            }
        });
    }

}
