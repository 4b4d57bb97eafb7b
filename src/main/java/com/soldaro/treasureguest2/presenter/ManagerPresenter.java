/*
 * Loads the manager dashboard. start() registers a message listener with the MessageServerRegister
 * singleton, then starts the device query and the employee query one after the other without
 * waiting between them. Device results become counts of total, online and offline devices, and
 * employee results become sign-in counts. Both sets of counts go to the view, and every callback
 * checks isViewActive() before using it.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.broadcast.MessageServerRegister;
import com.soldaro.treasureguest2.contract.ManagerContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;

import java.util.List;

public class ManagerPresenter extends BasePresenter<ManagerContract.View> implements ManagerContract.Presenter {

    public ManagerPresenter(ManagerContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        doListenerMessage();
        // Only the device request shows and hides a loading message; the employee request below
        // runs without one.
        doGetDeviceList();
        doQueryEmployee();
    }

    @Override
    public void doGetDeviceList() {
        if (isViewActive()) {
            getView().showLoading("正在加载数据...");
        }
        QueryParms parm = new QueryParms();
        ApiManager.device_query(false,parm, new API.DeviceQueryCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                if (isViewActive()) {
                    int total = 0;                //total num
                    int onlineCount = 0;          //online num
                    int offlineCount = 0;          //offline num
                    // Only states 2 and 3 are counted, so total can be smaller than
                    // devices.size(); for states [2, 2, 3, 1] the view receives total 3, online 2,
                    // offline 1.
                    for (Device device : devices) {
                        if (device.getDeviceState() == 2) {    //online
                            onlineCount++;
                            total++;
                        } else if (device.getDeviceState() == 3) {    //offline
                            offlineCount++;
                            total++;
                        }
                    }
                    getView().showDeviceListCondition(total, onlineCount, offlineCount);
                }
            }

            @Override
            public void onResponse() {
                if (isViewActive()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailed(String message, @Nullable Throwable error) {
                if (isViewActive()) {
                    getView().show_message("获取失败:" + message);
                }
            }
        });
    }

    /**
     * This query shows no loading message and its onResponse is empty, so the loading indicator is
     * handled only by doGetDeviceList.
     */
    private void doQueryEmployee() {
        QueryParms parm = new QueryParms();
        // Restricts the query to persons whose type field equals 2.
        parm.equal("type", 2);
        ApiManager.person_query(true,parm, new API.PersonQueryCallback() {
            @Override
            public void onResponse() {

            }

            @Override
            public void onSuccess(List<Person> data, int total) {
                if (isViewActive()) {
                    // The count comes from the size of the returned list, not from the total
                    // argument passed to this callback.
                    int persons = data.size();
                    int total_sign = persons;        // 签到的数量
                    int total_notSign = 0;        // 没签到的数量
                    getView().showEmployeeSignCondition(persons, total_sign, total_notSign);
                }
            }

            @Override
            public void onFailed(String message, @Nullable Throwable error) {
                if (isViewActive()) {
                    getView().show_message("员工查询失败:" + message);
                }
            }
        });
    }

    /**
     * Each time start() runs, the field below is registered with the singleton.
     */
    private void doListenerMessage() {
        MessageServerRegister.getInstance().setOnMessageListener(messageComeListener);
    }

    /**
     * Marks new messages on the view only while the view is active.
     */
    MessageServerRegister.OnMessageComeListener messageComeListener = new MessageServerRegister.OnMessageComeListener() {
        @Override
        public void onMessageCome() {
            if (isViewActive()) {
                getView().showMessageMind();
            }
        }
    };
}
