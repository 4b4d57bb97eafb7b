/*
 * Binds the staff manager view to the base presenter and adds nothing beyond the constructor that
 * passes the view up.
 */
package com.soldaro.treasureguest2.presenter;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.contract.StaffManagerContract;

public class StaffManagerPresenter extends BasePresenter<StaffManagerContract.View> implements StaffManagerContract.Presenter{

    public StaffManagerPresenter(StaffManagerContract.View view) {
        super(view);
    }
}
