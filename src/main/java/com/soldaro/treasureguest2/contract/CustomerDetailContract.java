/*
 * Customer detail contract: the presenter fetches a Person by id, pages capture records for a
 * person by a time type and offset, and removes a user from the blacklist. The view refreshes the
 * person and two separate Capture lists, and is told when the removal is done.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.bean.monitor.Capture;

import java.util.List;

public interface CustomerDetailContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void refreshInfo(Person person);

        void updateRecentlyData(List<Capture> list);

        void updateLatestData(List<Capture> list);

        void removeBlackList();
    }

    interface Presenter extends IPresenter{

        void doGetCustomerInfo(int customerId);

        void doGetPersonCaptureRecord(int personId, int timeType, int offset);

        void doRemoveBlackList(int customerUserId);
    }
}
