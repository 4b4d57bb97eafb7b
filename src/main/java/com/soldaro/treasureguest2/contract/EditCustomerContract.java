/*
 * Customer edit contract: the presenter loads a Person by id and sends changes as a field map. The
 * view shows the person, loading toggles and updateSuccess.
 */
package com.soldaro.treasureguest2.contract;

import cn.soldaro.soldaro_app_base.mvp.IPresenter;
import cn.soldaro.soldaro_app_base.mvp.IView;

import com.soldaro.treasureguest2.bean.Person;

import java.util.Map;

public interface EditCustomerContract {

    interface View extends IView{

        void showLoading(String msg);

        void hideLoading();

        void showCustomerInfo(Person person);


        void updateSuccess();
    }

    interface Presenter extends IPresenter{

        void doGetCustomerInfo(int customerId);


        void updatePerson(Map<String,Object> map);
    }
}
