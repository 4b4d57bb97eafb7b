/*
 * Loads one page of people from the server and hands it to the view. The query filters on type
 * equal to 4 and sorts by newest createTime first. It returns fifty rows starting at the given
 * offset.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.contract.BlackListManagerContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;

import java.util.List;

public class BlackListManagerPresenter extends BasePresenter<BlackListManagerContract.View> implements BlackListManagerContract.Presenter {

    public BlackListManagerPresenter(BlackListManagerContract.View view) {
        super(view);
    }

    /**
     * The argument is the row offset of the page (the activity passes 0, 50·n or its list size).
     */
    @Override
    public void doQueryBlackList(int offset) {
        if (isViewActive()) {
            getView().showLoading("正在获取黑名单...");
        }
        QueryParms parms = new QueryParms();
        parms.equal("type", 4);
        parms.orderDesc("createTime");
        // The page size is fixed at 50, so an offset of 50 asks for rows 51 to 100 of the ordered
        // result.
        parms.offset(offset).limit(50);
        ApiManager.person_query(true, parms, new API.PersonQueryCallback() {
            @Override
            public void onSuccess(List<Person> data, int count) {
                if (isViewActive()) {
                    getView().showBlackList(data);
                }
            }

            @Override
            public void onResponse() {
                if (isViewActive()) {
                    getView().hideLoading();
                    // refreshFinish is called next to hideLoading in onResponse rather than in
                    // onSuccess, so it is not tied to whether onSuccess or onFailed ran.
                    getView().refreshFinish();
                }
            }

            @Override
            public void onFailed(String msg, @Nullable Throwable throwable) {
                if (isViewActive()) {
                    // A failure is shown as the prefix 获取失败: followed by the callback's text, and
                    // showBlackList is not called, so the shown list stays as it was.
                    getView().show_message("获取失败:" + msg);
                }
            }
        });
    }
}
