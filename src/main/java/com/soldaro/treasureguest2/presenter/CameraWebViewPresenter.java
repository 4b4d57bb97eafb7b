/*
 * Looks up one device by its serial and asks the view to load its camera preview. It uses the same
 * loading, isViewActive and failure-message handling as the other presenters.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.contract.CameraWebViewContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;

import java.util.List;

public class CameraWebViewPresenter extends BasePresenter<CameraWebViewContract.View> implements CameraWebViewContract.Presenter {

    public CameraWebViewPresenter(CameraWebViewContract.View view) {
        super(view);
    }

    /**
     * The "deviceId" extra carries the device serial, so the device is looked up by deviceSerial.
     */
    @Override
    public void doGetDeviceDetail(String deviceSerial) {
        if (isViewActive()) {
            getView().showLoading("正在加载数据...");
        }
        QueryParms parms = new QueryParms();
        // This is an exact-match filter on the serial with no ordering set, so if several records
        // match, the order they come back in is left to the server.
        parms.equal("deviceSerial", deviceSerial);
        ApiManager.device_query(true, parms, new API.DeviceQueryCallback() {
            @Override
            public void onSuccess(List<Device> records) {
                if (isViewActive()) {
                    // An empty result shows 没有查询到该设备 and leaves the preview unloaded; with two or
                    // more records only records.get(0) is previewed.
                    if (records.size() > 0) {
                        getView().loadCameraPreview(records.get(0));
                    } else {
                        getView().show_message("没有查询到该设备");
                    }
                }
            }

            @Override
            public void onResponse() {
                if (isViewActive()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailed(String msg, @Nullable Throwable throwable) {
                if (isViewActive()) {
                    getView().show_message("获取失败:" + msg);
                }
            }
        });
    }
}
