/*
 * Edits one store passed as the "store" extra. showStoreInfo copies its name, city, street and
 * address into the form. The save button copies the trimmed fields back into the same Store,
 * checks them and passes the store to the presenter. The static onEditClick opens this screen from
 * any view whose tag holds a store, and updateSuccess closes the screen.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.contract.EditStoreContract;
import com.soldaro.treasureguest2.presenter.EditStorePresenter;

public class EditStoreActivity extends PresenterActivity<EditStoreContract.Presenter> implements EditStoreContract.View {

    private EditText ed_city, ed_street, ed_detail_address, ed_store_name;

    private TextView tv_update, tv_other, tv_title;

    private ImageView img_back;

    private Store store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_store);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        // Read before initView and showStoreInfo run; if the extra is absent, store stays null and
        // the form stays empty.
        store = getIntent().getParcelableExtra("store");
        initView();
        showStoreInfo();
    }

    /**
     * Opens this screen for the store the clicked view carries as its tag (see EditStoreClickListener).
     */
    public static void onEditClick(View view) {
        // The tag is cast to Parcelable, so a tag of any other type throws ClassCastException.
        view.getContext().startActivity(new Intent(view.getContext(), EditStoreActivity.class).putExtra("store", (Parcelable) view.getTag()));
    }

    @NonNull
    @Override
    protected EditStoreContract.Presenter onCreatePresenter() {
        return new EditStorePresenter(this);
    }

    private void initView() {

        tv_update = $(R.id.tv_update);
        // The lambda reads ed_* fields that are assigned further down in initView; this works
        // because it only runs on a tap, after initView has finished.
        tv_update.setOnClickListener(v -> {
            // The fields are written into store before validation, so a rejected save still leaves
            // the typed values in the object.
            store.setName(ed_store_name.getText().toString().trim());
            store.setAddress(ed_detail_address.getText().toString().trim());
            store.setCity(ed_city.getText().toString().trim());
            store.setStreet(ed_street.getText().toString().trim());

            // Name and city are checked first, then address and street; the first failing pair
            // shows its message and stops the save.
            if (TextUtils.isEmpty(ed_store_name.getText().toString().trim()) || TextUtils.isEmpty(ed_city.getText().toString().trim())) {
                toast("区域名称或者城市不为空");
                return;
            }
            if (TextUtils.isEmpty(ed_detail_address.getText().toString().trim()) || TextUtils.isEmpty(ed_street.getText().toString().trim())) {
                toast("详细地址或所在街道不为空");
                return;
            }
            getPresenter().doUpdateStore(store);
        });

        ed_store_name = $(R.id.ed_store_name);
        ed_city = $(R.id.ed_city);
        ed_street = $(R.id.ed_street);
        ed_detail_address = $(R.id.ed_detail_address);

        img_back = $(R.id.img_back);
        img_back.setOnClickListener(v -> finish());

        tv_title = $(R.id.tv_title);
        tv_other = $(R.id.tv_other);
        // The delete action is hidden and its listener is empty.
        tv_other.setVisibility(View.GONE);

        tv_title.setText("编辑区域");
        tv_other.setText("删除");
        tv_other.setOnClickListener(v -> {
        });
    }

    private void showStoreInfo() {
        if (store != null) {
            ed_store_name.setText(store.getName());
            ed_city.setText(store.getCity());
            ed_street.setText(store.getStreet());
            ed_detail_address.setText(store.getAddress());
        }
    }

    @Override
    public void showLoading(String text) {
        showLoadingDialog(text);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void updateSuccess() {
        finish();
    }
}
