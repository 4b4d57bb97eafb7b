/*
 * Adds a store (区域). Four text fields are copied into one Store object, which is sent to the
 * presenter once all required fields are filled. The presenter's addStoreSuccess callback closes
 * the screen.
 */
package com.soldaro.treasureguest2.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.contract.AddStoreContract;
import com.soldaro.treasureguest2.presenter.AddStorePresenter;

public class AddStoreActivity extends PresenterActivity<AddStoreContract.Presenter> implements AddStoreContract.View {

    private TextView tv_title;

    private TextView tv_update;

    private EditText ed_store_name;

    private EditText ed_city;

    private EditText ed_detail_address;

    private EditText ed_street;

    private Store store;

    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar),true);
        initView();
    }

    @NonNull
    @Override
    protected AddStoreContract.Presenter onCreatePresenter() {
        return new AddStorePresenter(this);
    }

    private void initView() {
        // A single Store object is reused for every tap. Each tap overwrites its fields before
        // validation, so a retry after an error sends the latest input.
        store = new Store();
        tv_update = $(R.id.tv_update);
        // The lambda reads the EditText fields only when clicked. By then initView has finished
        // assigning them, even though they are looked up below this line.
        tv_update.setOnClickListener((view)->{
            store.setName(ed_store_name.getText().toString().trim());
            store.setAddress(ed_detail_address.getText().toString().trim());
            store.setCity(ed_city.getText().toString().trim());
            store.setStreet(ed_street.getText().toString().trim());
            store.setProvince(ed_city.getText().toString().trim());
            // Name and city are checked first, then address and street. All four must be non-empty
            // after trimming before addStore is called.
            if (!TextUtils.isEmpty(ed_store_name.getText().toString().trim())&&!TextUtils.isEmpty(ed_city.getText().toString().trim())) {
                if (!TextUtils.isEmpty(ed_detail_address.getText().toString().trim())&&!TextUtils.isEmpty(ed_street.getText().toString().trim())) {
                    getPresenter().addStore(store);
                }else {
                    toast("详细地址或所在街道不为空");
                }
            }else {
                toast("区域名称或者城市不为空");

            }
        });
        ed_store_name = $(R.id.ed_store_name);
        ed_city = $(R.id.ed_city);
        ed_street = $(R.id.ed_street);
        ed_detail_address = $(R.id.ed_detail_address);
        img_back = $(R.id.img_back);
        img_back.setOnClickListener((view)-> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("添加区域");
    }
    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void addStoreSuccess() {
        // Closing the screen is the only response to a successful add.
        finish();
    }
}
