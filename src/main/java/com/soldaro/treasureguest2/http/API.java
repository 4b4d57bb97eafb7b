/*
 * Declares the callback shapes that ApiManager hands its results to. Each one extends
 * BaseCallback, so every request reports onResponse() and onFailed(message, throwable) the same
 * way. Each also adds its own onSuccess, whose arguments carry that call's decoded data. Callers
 * pick the interface that matches the ApiManager method they invoke.
 */
package com.soldaro.treasureguest2.http;

import android.support.annotation.Nullable;

import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.DeviceLog;
import com.soldaro.treasureguest2.bean.FaceSearchBean;
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.http.response.ResultStaticsResponse;
import com.soldaro.treasureguest2.rabbitmq.RabbitmqBean;

import java.util.List;

/**
 * Callbacks of ApiManager. All run on the main thread; onResponse() comes first on every outcome,
 * then onSuccess or onFailed.
 */
public interface API {

    interface BaseCallback {
        void onResponse();

        /**
         * msg is never null as ApiManager fills it: it is the server's message or a fallback text.
         * t is null when the server answered with a non-zero code, and it holds the exception when
         * the request itself threw.
         */
        void onFailed(String msg, @Nullable Throwable t);
    }

    interface DefaultCallback extends BaseCallback {
        void onSuccess();
    }

    interface LoginCallback extends BaseCallback {
        void onSuccess(String token);
    }

    interface DeviceQueryCallback extends BaseCallback {
        void onSuccess(List<Device> records);
    }

    interface DeviceStateLogQueryCallback extends BaseCallback {
        void onSuccess(List<DeviceLog> records);
    }

    interface PersonQueryCallback extends BaseCallback {
        /**
         * count comes from the page's count field and is 0 when the answer has no data.
         */
        void onSuccess(List<Person> records, int count);
    }

    interface PersonUpdateCallback extends BaseCallback {
        void onSuccess();
    }

    interface CaptureQueryCallback extends BaseCallback {
        void onSuccess(List<Capture> records, int count);
    }

    interface StoreQueryCallback extends BaseCallback {
        void onSuccess(List<Store> records);
    }

    interface SearchFaceImageCallback extends BaseCallback {
        void onSuccess(List<FaceSearchBean> result);
    }

    interface CaptureStaticsCallback extends BaseCallback {
        /**
         * The list is never null from ApiManager: when any level of the answer is missing, the
         * list is empty.
         */
        void onSuccess(List<ResultStaticsResponse.ResultBean.DataUnitsBean> dataUnits);
    }

    interface Face1v1Callback extends BaseCallback {
        void onSuccess(String result);
    }

    interface GetAmqpInfoCallback extends BaseCallback {
        void onSuccess(RabbitmqBean rabbitmqBean);
    }

    interface ProductTypeCallback extends BaseCallback {
        void onSuccess(String name);
    }
}
