/*
 * Face comparison contract: the presenter compares two Bitmaps, and the view gets a Face1v1Result
 * on success, a message string on failure, and loading toggles.
 */
package com.soldaro.treasureguest2.contract;

import android.graphics.Bitmap;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.Face1v1Result;

public interface Face1v1IdentifyContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void compareSuccess(Face1v1Result result);

        void compareFailure(String msg);
    }

    interface Presenter extends IPresenter{

        void face1v1CompareServer(Bitmap faceFirstBm , Bitmap faceSecondBm);
    }


}
