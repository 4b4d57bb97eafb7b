package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.DeviceLog;

import java.util.List;

public interface DeviceDetailContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void showDeviceInfo(Device device);

        void showDeviceLog(List<DeviceLog> list);

        void pullRefreshFinish();
    }

    interface Presenter extends IPresenter{

        /**
         * doGetDeviceLog takes no device id, so it relies on state the presenter already holds
         * from the detail call.
         */
        void doGetDeviceDetail(String deviceId);

        void doGetDeviceLog(int page, int pageSize);
    }

}
