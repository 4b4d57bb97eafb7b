/*
 * Device detail contract: the view shows a Device, a list of DeviceLog entries and the end of a
 * pull refresh. The presenter fetches details by serial string, but fetches logs by numeric id
 * plus an offset for paging.
 */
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
         * doGetDeviceLog takes the id of the device that the detail call returned.
         */
        void doGetDeviceDetail(String deviceSerial);

        void doGetDeviceLog(int deviceId, int offset);
    }

}
