/*
 * Loads one device's details by serial number and pages its state log for the device detail view.
 * The log request shows no loading message and instead ends the view's pull-refresh in onResponse,
 * while the detail request uses the loading message. Both callbacks touch the view only while
 * isViewActive is true.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.DeviceLog;
import com.soldaro.treasureguest2.contract.DeviceDetailContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;

import java.util.List;

public class DeviceDetailPresenter extends BasePresenter<DeviceDetailContract.View> implements DeviceDetailContract.Presenter {


    public DeviceDetailPresenter(DeviceDetailContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        // start only delegates to BasePresenter, so no data loads until the view calls one of the
        // load methods.
        super.start();
    }

    @Override
    public void doGetDeviceLog(int deviceId, final int offset) {
        QueryParms queryParms = new QueryParms();
        // Log rows are for one device, ordered by timestamp through orderDesc, and fetched 50 at a
        // time starting at the given offset.
        queryParms.equal("deviceId", deviceId).orderDesc("timestamp");
        queryParms.offset(offset).limit(50);
        ApiManager.device_state_log_query(true, queryParms, new API.DeviceStateLogQueryCallback() {
            @Override
            public void onSuccess(List<DeviceLog> records) {
                if (isViewActive())
                    getView().showDeviceLog(records);
            }

            @Override
            public void onResponse() {
                if (isViewActive()) {
                    // The refresh indicator is stopped here rather than in onSuccess, so it is not
                    // tied to receiving records.
                    getView().pullRefreshFinish();
                }
            }

            @Override
            public void onFailed(String errorMsg, @Nullable Throwable e) {
                if (isViewActive())
                    getView().show_message("获取设备日志信息失败:" + errorMsg);
            }
        });
    }

    @Override
    public void doGetDeviceDetail(String deviceSerial) {
        if (isViewActive())
            getView().showLoading("正在加载数据...");
        QueryParms queryParms = new QueryParms();
        queryParms.equal("deviceSerial", deviceSerial);
        ApiManager.device_query(true, queryParms, new API.DeviceQueryCallback() {
            @Override
            public void onSuccess(List<Device> records) {
                if (isViewActive()) {
                    // Only the first record matching the serial is shown; if nothing matches, the
                    // view stays as it was.
                    if (records.size() > 0)
                        getView().showDeviceInfo(records.get(0));
                }
            }

            @Override
            public void onResponse() {
                if (isViewActive())
                    getView().hideLoading();
            }

            @Override
            public void onFailed(String errorMsg, @Nullable Throwable e) {
                if(isViewActive())
                    getView().show_message("获取失败:"+errorMsg);
            }
        });
    }
}
