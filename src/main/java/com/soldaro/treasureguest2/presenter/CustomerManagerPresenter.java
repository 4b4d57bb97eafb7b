package com.soldaro.treasureguest2.presenter;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.contract.CustomerManagerContract;

/**
 * Adds nothing beyond the base presenter. It only binds the view through the constructor.
 */
public class CustomerManagerPresenter extends BasePresenter<CustomerManagerContract.View> implements CustomerManagerContract.Presenter {


    public CustomerManagerPresenter(CustomerManagerContract.View view) {
        super(view);
    }

}
