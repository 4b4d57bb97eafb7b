/*
 * Loads customer-flow statistics for the chart view through ApiManager and hands each result list
 * to the matching view method. Each of the three requests follows the same pattern: show a loading
 * message, send the call with an anonymous callback, hide loading in onResponse, and on failure
 * hide loading and show the error text. Every view call is guarded by isViewActive, so results
 * that arrive after the view has gone are not shown. For history customers the counts are summed
 * on an RxJava computation thread and handed back on the main thread before reaching the view.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.contract.ChartContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.response.ResultStaticsResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChartPresenter extends BasePresenter<ChartContract.View> implements ChartContract.Presenter {


    public ChartPresenter(ChartContract.View view) {
        super(view);
    }


    /**
     * 统计客流构成
     */

    @Override
    public void personTypeStatics(String orderBy, long startTimeMilli, long endTimeMilli, boolean staticsTodaysPerson) {
        // The loading message is shown only while the view is active, but the request is sent
        // either way.
        if (isViewActive())
            getView().showLoading("正在加载数据...");
        // The four trailing integers are passed through unchanged to ApiManager.staticsPersonType;
        // this presenter does not read them anywhere else.
        ApiManager.staticsPersonType(orderBy, startTimeMilli, endTimeMilli, staticsTodaysPerson, new API.CaptureStaticsCallback() {
            @Override
            public void onSuccess(List<ResultStaticsResponse.ResultBean.DataUnitsBean> dataUnit) {
                if (isViewActive())
                    getView().initStaticsPersonType(dataUnit);
            }

            @Override
            public void onResponse() {
                if (isViewActive())
                    getView().hideLoading();
            }

            @Override
            public void onFailed(String errorMsg, @Nullable Throwable e) {
                // On failure the loading message is hidden here as well as in onResponse, then the
                // error text supplied by the API layer is shown.
                if (isViewActive()) {
                    getView().hideLoading();
                    getView().show_message(errorMsg);
                }
            }
        }, 4, 1, 0, 3);
    }

    /**
     * 根据捕捉数据 统计年龄 性别
     */
    @Override
    public void staticsDistinctAgeOrGender(String orderBy, long startTimeMilli, long endTimeMilli, boolean distinctGender, boolean distinctAgeGeneration) {
        if (isViewActive())
            getView().showLoading("正在加载数据...");
        ApiManager.staticsDistinctAgeOrGender(orderBy, startTimeMilli, endTimeMilli, distinctGender, distinctAgeGeneration, new API.CaptureStaticsCallback() {
            @Override
            public void onSuccess(List<ResultStaticsResponse.ResultBean.DataUnitsBean> dataUnit) {
                if (isViewActive()) {
                    // The two flags are checked independently, so when both are true the same list
                    // goes to both the gender and the age view methods, and when neither is true
                    // nothing is rendered.
                    if (distinctGender)
                        getView().initStaticsByGender(dataUnit);
                    if (distinctAgeGeneration)
                        getView().initStaticsByAage(dataUnit);
                }
            }

            @Override
            public void onResponse() {
                if (isViewActive())
                    getView().hideLoading();
            }

            @Override
            public void onFailed(String errorMsg, @Nullable Throwable e) {
                if (isViewActive()) {
                    getView().hideLoading();
                    getView().show_message(errorMsg);
                }
            }
        });
    }

    /**
     * 统计 人客总数
     */
    @Override
    public void staticAllPerson(String orderBy, boolean staticProportion, boolean staticsTodaysPerson, boolean staticsAfterToday, boolean isHistoryCustomer, String timeCondition) {
        if (isViewActive())
            getView().showLoading("正在加载数据...");
        ApiManager.staticsPersonTypeByQuickTimeCondition(orderBy, staticProportion, staticsTodaysPerson, staticsAfterToday, isHistoryCustomer, timeCondition, new API.CaptureStaticsCallback() {
            @Override
            public void onSuccess(List<ResultStaticsResponse.ResultBean.DataUnitsBean> dataUnit) {
                if (isViewActive()) {
                    // staticProportion takes priority over isHistoryCustomer; if neither flag is
                    // set, onSuccess passes nothing to the view.
                    if (staticProportion) {
                        getView().initStaticsPersonType(dataUnit);
                    } else if (isHistoryCustomer) {
                        //customers[0]: 总人数, customers[1]: 已识别顾客数
                        int[] customers = new int[2];
                        // The list is wrapped in an Observable so the summing runs on a
                        // computation thread through subscribeOn, and observeOn brings the totals
                        // back to the main thread before they touch the view.
                        Observable.just(dataUnit)
                                .flatMap(new Function<List<ResultStaticsResponse.ResultBean.DataUnitsBean>, ObservableSource<int[]>>() {
                                    @Override
                                    public ObservableSource<int[]> apply(List<ResultStaticsResponse.ResultBean.DataUnitsBean> customerList) throws Exception {
                                        int customerCount = 0;//统计已识别顾客
                                        int mPersonCount = 0;//统计未识别人员
                                        for (ResultStaticsResponse.ResultBean.DataUnitsBean customer : customerList) {

                                            // A personId of -1 marks an unrecognised person, and
                                            // any other id counts toward recognised customers. For
                                            // example, counts 3 (id 12), 5 (id -1) and 2 (id 40)
                                            // give customerCount 5 and mPersonCount 5, so
                                            // customers becomes [10, 5].
                                            if (customer.getPersonId() != -1) {
                                                customerCount = customerCount + customer.getCount();
                                            } else {
                                                mPersonCount = mPersonCount + customer.getCount();
                                            }
                                        }
                                        // The total is recognised plus unrecognised. The array is
                                        // the one captured from the enclosing method, so onNext
                                        // reads the same values that are emitted here.
                                        customers[0] = customerCount + mPersonCount;
                                        customers[1] = customerCount;
                                        return Observable.just(customers);
                                    }
                                }).subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<int[]>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(int[] customerCount) {
                                        // isViewActive is checked again on the main thread because
                                        // the view may have gone away while the sums were being
                                        // computed.
                                        if (isViewActive())
                                            getView().staticsPersonCount(customers[0], customers[1]);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Any exception thrown in the summing step ends here and
                                        // is shown with the 统计异常 prefix.
                                        if (isViewActive())
                                            getView().show_message("统计异常：" + e.getMessage());

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });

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
                if (isViewActive()) {
                    getView().hideLoading();
                    getView().show_message(errorMsg);
                }
            }
        });
    }
}
