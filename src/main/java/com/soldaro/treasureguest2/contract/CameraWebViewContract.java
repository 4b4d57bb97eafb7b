/*
 * Camera preview contract: a presenter fetches device details, and a view renders the resulting
 * Device around loading toggles.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.Device;

public interface CameraWebViewContract {

     interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void loadCameraPreview(Device device);

    }

    interface Presenter extends IPresenter {

        /**
         * Takes the device serial. The fetched Device comes back through loadCameraPreview.
         */
        void doGetDeviceDetail(String deviceSerial);
    }
}
