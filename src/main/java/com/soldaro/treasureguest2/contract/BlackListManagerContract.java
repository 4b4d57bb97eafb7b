/*
 * Blacklist contract: the presenter queries Person entries from a given offset, and the view shows
 * the list and ends a refresh through refreshFinish.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.Person;

import java.util.List;

public interface BlackListManagerContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void showBlackList(List<Person> list);

        void refreshFinish();

    }

    interface Presenter extends IPresenter{

        void doQueryBlackList(int offset);
    }
}
