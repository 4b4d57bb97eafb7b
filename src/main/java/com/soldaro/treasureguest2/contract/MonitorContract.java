package com.soldaro.treasureguest2.contract;

import android.app.Activity;
import android.content.Intent;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.FaceSearchBean;
import com.soldaro.treasureguest2.bean.monitor.Capture;

import java.util.List;

/**
 * Monitor contract: the presenter starts photo capture or album choice, handles the activity
 * result, and queries customers by type, time range and start index. The view launches intents,
 * shows typed Capture lists and face search hits, and toggles loading.
 */
public interface MonitorContract {

    /**
     * The two codes differ, so dealOnActivityResult can use requestCode to tell a camera result
     * from an album result.
     */
    int REQUEST_CAPTURE = 1;
    int REQUEST_ALBUM = 2;

    interface View extends IView {


        void startCapture(Intent starIntent, int request);

        void updateData(int type, List<Capture> captures);

        void face1vnSearch(List<FaceSearchBean> content);

        void showLoading(String msg);

        void hideLoading();
    }

    interface Presenter extends IPresenter {

        void capturePhoto();

        void choiceAlbum();

        void dealOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity);


        /**
         * startTime and endTime are longs, and startIndex is where the paged query begins.
         */
        void queryCustomer(int type, long startTime, long endTime, int startIndex);

    }
}
