/*
 * Drives the customer detail screen: it loads one person by id, sends the person update behind the
 * remove-from-blacklist action, and pages through the person's capture records for today or for
 * earlier days. Each request builds a QueryParms or a field map, calls ApiManager with an
 * anonymous callback, and updates the view only while isViewActive is true. Capture paging is
 * split into two steps. doGetPersonCaptureRecord chooses the time window from timeType, and
 * doGetPersonCapture sends the query and routes the records to the latest or the recent list by
 * the same timeType.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.contract.CustomerDetailContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;
import com.soldaro.treasureguest2.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerDetailPresenter extends BasePresenter<CustomerDetailContract.View> implements CustomerDetailContract.Presenter {


    public CustomerDetailPresenter(CustomerDetailContract.View view) {
        super(view);
    }

    @Override
    public void doGetCustomerInfo(int personId) {
        if (isViewActive())
            getView().showLoading("正在加载信息,请稍侯...");
        QueryParms queryParms = new QueryParms();
        // The query filters on the exact id, so only the first returned record is used, and an
        // empty list leaves the view unchanged.
        queryParms.equal("id", personId);
        ApiManager.person_query(true,queryParms, new API.PersonQueryCallback() {
            @Override
            public void onSuccess(List<Person> records, int count) {
                if (isViewActive() && records.size() !=0)
                    getView().refreshInfo(records.get(0));
            }

            @Override
            public void onResponse() {
               if(isViewActive())
                   getView().hideLoading();
            }

            @Override
            public void onFailed(String errorMsg, @Nullable Throwable e) {
               if(isViewActive()){

               }
            }
        });
    }

    @Override
    public void doRemoveBlackList(int personId) {
       // Only id and type are sent, with type set to 0; personUpdate receives no other person
       // fields.
       Map<String,Object> map = new HashMap<>();
        map.put("id",personId);
        map.put("type",0);
        if(isViewActive())
            getView().showLoading("正在移除...");
        ApiManager.personUpdate(map, new API.PersonUpdateCallback() {
            @Override
            public void onSuccess() {
                if(isViewActive())
                    getView().removeBlackList();
            }

            @Override
            public void onResponse() {
                if(isViewActive())
                    getView().hideLoading();
            }

            @Override
            public void onFailed(String errorMsg, @Nullable Throwable e) {
                // A failed update only shows the error with a 修改失败 prefix; hiding the loading
                // message is left to onResponse.
                if(isViewActive()){
                    getView().show_message("修改失败:"+errorMsg);
                }
            }
        });
    }


    /**
     * 获取最近 和 历史
     */
    @Override
    public void doGetPersonCaptureRecord(int pid, int timeType, int offset) {
        if (isViewActive()) {
            // Only the first page (offset 0) shows the loading message, so later pages load
            // without it.
            if (offset == 0)
                getView().showLoading("正在查询");
        }

        QueryParms queryParms = new QueryParms();
        //获取 0点时间戳
        long dayStart = DateUtils.getDayStartMilli(System.currentTimeMillis());
        // timeType 0 covers today from dayStart to dayEnd, while timeType 1 covers the time before
        // dayStart, with null passed as the lower bound. Any other value sends no request. Both
        // branches ask for 40 records ordered by timestamp with order -1, starting at the given
        // offset.
        if (timeType == 0) {
            //获取当天结束的时间戳
            long dayEnd = DateUtils.getDayEndMilli(System.currentTimeMillis());
            //最近的
            queryParms.equal("personId", pid).compare("timestamp"
                    , 1, dayStart
                    , 1, dayEnd).order("timestamp", -1).offset(offset).limit(40);
            //查询捕捉数据
            doGetPersonCapture(queryParms, timeType);
        } else {
            if (1 == timeType) {
                QueryParms oldCapture = new QueryParms();
                oldCapture.equal("personId", pid)
                        .compare("timestamp"
                                , 0, null
                                , 1, dayStart).order("timestamp", -1).offset(offset).limit(40);
                //历史顾客数据
                doGetPersonCapture(oldCapture, timeType);
            }
        }
    }

    private void doGetPersonCapture(QueryParms queryParms, final int timeType) {
        ApiManager.capture_query(true,queryParms, new API.CaptureQueryCallback() {
            @Override
            public void onSuccess(List<Capture> records, int count) {
                if (isViewActive()) {
                    // Records are routed by the timeType the query was built with, so today's
                    // captures and earlier captures fill separate view lists.
                    if (timeType == 0) {//最近
                        getView().updateLatestData(records);
                    } else {
                        if (1 == timeType) {
                            getView().updateRecentlyData(records);
                        }
                    }
                }
            }

            @Override
            public void onResponse() {
                if (isViewActive())
                    getView().hideLoading();
            }

            @Override
            public void onFailed(String errorMsg, @Nullable Throwable e) {
                // Failures only show a message. onResponse is where loading is hidden, which also
                // covers later pages that never showed it.
                if (isViewActive())
                    getView().show_message("请求失败:" + errorMsg);
            }
        });
    }
}
