/*
 * Builds the store-grouped device list for the device manager screen as soon as the presenter
 * starts. doGetDeviceList sends an empty QueryParms, then turns the flat device list into one
 * StoreDeviceBean per store id. Each group holds that store's devices as children, each with an
 * in/out label. Groups start collapsed and keep the order in which their store first appears in
 * the response.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.contract.DeviceManagerContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;
import com.soldaro.treasureguest2.uicomponent.expandrecycle.StoreDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerPresenter extends BasePresenter<DeviceManagerContract.View> implements DeviceManagerContract.Presenter {


    public DeviceManagerPresenter(DeviceManagerContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        // The load is triggered from start, so the list is requested again each time start is
        // called.
        doGetDeviceList();
    }

    private void doGetDeviceList() {
        if (isViewActive())
            getView().showLoading("正在加载数据...");
        QueryParms queryParms = new QueryParms();
        ApiManager.device_query(true, queryParms, new API.DeviceQueryCallback() {
            @Override
            public void onSuccess(List<Device> deviceList) {
                if (isViewActive()) {
                    List<StoreDeviceBean> storeDeviceBeen = new ArrayList<>();

                    // Each device builds a full group for its store by rescanning the whole list,
                    // and repeated groups are dropped further down. For example, devices A (store
                    // 5), B (store 7) and C (store 5) build groups 5{A,C}, 7{B} and 5{A,C}; the
                    // third is skipped, giving [5, 7].
                    for (Device device : deviceList) {
                        StoreDeviceBean groupBean = new StoreDeviceBean();
                        // Store ids become strings by concatenation, and grouping and
                        // de-duplication both compare these strings, so equal numeric ids always
                        // share one group.
                        groupBean.setID("" + device.getCustomerStoreId());
                        groupBean.setStoreName(device.getCustomerStoreName());
                        groupBean.setExpand(false);
                        List<StoreDeviceBean.Device> deviceBeans = new ArrayList<StoreDeviceBean.Device>();

                        for (Device deviceTemp : deviceList) {
                            //子列表加入
                            if (("" + deviceTemp.getCustomerStoreId()).equals(groupBean.getID())) {
                                String type = "";
                                // inoutType values 0 to 3 map to fixed labels; null properties or
                                // any other value leave the label empty.
                                if(deviceTemp.getProperties() != null && deviceTemp.getProperties().getInoutType() == 0){
                                    type = "未知";
                                }else if(deviceTemp.getProperties() != null && deviceTemp.getProperties().getInoutType() == 1){
                                    type = "进门";
                                }else if(deviceTemp.getProperties() != null &&deviceTemp.getProperties().getInoutType() == 2){
                                    type = "出门";
                                }else if(deviceTemp.getProperties() != null &&deviceTemp.getProperties().getInoutType() == 3){
                                    type = "重要区域";
                                }
                                deviceBeans.add(new StoreDeviceBean.Device(type, deviceTemp.getDeviceState(),
                                        deviceTemp.getDeviceSerial(), deviceTemp.getProductName(),deviceTemp.getDeviceSerial()));
                            }
                        }
                        groupBean.setChildBeanList(deviceBeans);
                        //去重添加
                        boolean isAdded = false;
                        for (StoreDeviceBean group : storeDeviceBeen) {
                            if (groupBean.getID().equals(group.getID())) {
                                isAdded = true;
                                break;
                            }
                        }
                        if(!isAdded) {
                            storeDeviceBeen.add(groupBean);
                        }

                    }
                    // The list is passed to the view even when it is empty.
                    getView().initStoreAndDevice(storeDeviceBeen);
                }
            }

            @Override
            public void onResponse() {
                if(isViewActive())
                    getView().hideLoading();
            }

            @Override
            public void onFailed(String errorMsg, @Nullable Throwable e) {
                if(isViewActive()){
                    getView().show_message("获取失败:"+errorMsg);
                }
            }
        });

    }
}
