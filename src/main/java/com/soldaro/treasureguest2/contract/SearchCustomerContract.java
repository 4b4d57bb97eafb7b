/*
 * Customer search contract: search by text with a start index and type, or by face through capture
 * or album results handled in dealOnActivityResult. The view receives persons with a page count,
 * face search hits, load-finish and loading signals.
 */
package com.soldaro.treasureguest2.contract;

import android.app.Activity;
import android.content.Intent;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.FaceSearchBean;
import com.soldaro.treasureguest2.bean.Person;

import java.util.List;

public interface SearchCustomerContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void loadFinish();

        /**
         * totalPages comes with each batch, so the view can tell whether more pages remain to
         * load.
         */
        void refreshRecyerlist(List<Person> persons, int totalPages);

        void startCapture(Intent starIntent, int request);

        void face1vnSearch(List<FaceSearchBean> content);
    }

    interface Presenter extends IPresenter{

        void doSearchCustomer(int startIndex, String content, int type);

        void capturePhoto();

        void choiceAlbum();


        void dealOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity);
    }
}
