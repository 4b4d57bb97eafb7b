/*
 * Edits one device passed as the "device" extra. Its store and location type are picked from
 * dialogs and written straight into that Device object, which the save button hands to the
 * presenter. The store dialog needs the list first, so tapping the store row asks the presenter
 * for it, and the presenter answers through showStoreList. initView runs before the extra is read;
 * showDeviceInfo then fills the views and makes sure the device has a Properties object.
 * updateSuccess closes the screen.
 */
package com.soldaro.treasureguest2.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.contract.EditDeviceContract;
import com.soldaro.treasureguest2.interfaces.ChoiceItemsPosition;
import com.soldaro.treasureguest2.presenter.EditDevicePresenter;
import com.soldaro.treasureguest2.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class EditDeviceActivity extends PresenterActivity<EditDeviceContract.Presenter>
        implements EditDeviceContract.View, View.OnClickListener {

    private ImageView img_back;

    private TextView tv_title, tv_other, tv_belong_store, tv_local_type, tv_note, tv_update;

    private EditText ed_local_order, ed_install_local;

    /**
     * The store and location choices are written into this object, which is sent whole to
     * doUpdateDevice.
     */
    private Device device;

    private RelativeLayout rl_local_type, rl_change_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        initView();
        device = getIntent().getParcelableExtra("device");
        showDeviceInfo();
    }

    @NonNull
    @Override
    protected EditDeviceContract.Presenter onCreatePresenter() {
        return new EditDevicePresenter(this);
    }

    private void initView() {

        rl_local_type = $(R.id.rl_local_type);
        rl_change_img = $(R.id.rl_change_img);
        rl_change_img.setOnClickListener(this);
        rl_local_type.setOnClickListener(this);

        img_back = $(R.id.img_back);
        img_back.setOnClickListener(v -> finish());

        tv_update = $(R.id.tv_update);
        tv_update.setOnClickListener(this);

        tv_belong_store = $(R.id.tv_belong_store);

        tv_local_type = $(R.id.tv_local_type);
        tv_note = $(R.id.tv_note);

        ed_install_local = $(R.id.ed_install_local);
        ed_local_order = $(R.id.ed_local_order);

        tv_title = $(R.id.tv_title);

        tv_other = $(R.id.tv_other);
        tv_other.setOnClickListener(this);
        // The delete action is hidden and onClick has no case for it, so a tap does nothing.
        tv_other.setVisibility(View.GONE);
        tv_other.setText("删除");

        tv_title.setText("编辑设备");
    }

    private void showDeviceInfo() {
        if (device != null) {
            tv_belong_store.setText(device.getCustomerStoreName());
            if (device.getProperties() != null) {
                tv_local_type.setText(device.getProperties().getInOutTypeName());
                // The install location field is filled with the store name followed by the
                // location type name.
                ed_install_local.setText(device.getCustomerStoreName() + device.getProperties().getInOutTypeName());
            } else {
                // An empty Properties is attached so that the later setInoutType calls in
                // showLocalType have an object to write to.
                Device.Properties properties = new Device.Properties();
                device.setProperties(properties);
            }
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

    /**
     * 店铺列表
     */
    @Override
    public void showStoreList(List<Store> responses) {
        // 门店/区域选择
        List<Store> stores = new ArrayList<>();
        // Stores with an empty name are dropped, and store_array is built from the same filtered
        // list, so a dialog position indexes stores directly; with names "A", "" and "B", position
        // 1 is "B".
        for (Store store : responses) {
            if (!TextUtils.isEmpty(store.getName())) {
                stores.add(store);
            }
        }
        String[] store_array = new String[stores.size()];
        for (int i = 0; i < stores.size(); i++) {
            store_array[i] = stores.get(i).getName();
        }
        DialogUtils.showChoiceItemDialog(this, "请选择店铺区域", store_array, new ChoiceItemsPosition() {
            @Override
            public void onItemOnChoice(String data, int position) {
                tv_belong_store.setText(data);
                // Both the name and the id are updated, so the saved device points at the chosen
                // store.
                device.setStoreName(data);
                device.setCustomerStoreId(stores.get(position).getId());
            }
        });
    }

    @Override
    public void updateSuccess() {
        finish();
    }

    private void showLocalType() {
        DialogUtils.showChoiceItemDialog(this, "请选择位置", new String[]{"进门", "出门", "重要区域"}, new ChoiceItemsPosition() {
            @Override
            public void onItemOnChoice(String data, int position) {
                tv_local_type.setText(data);
                // The labels map to in/out codes 1, 2 and 3 in dialog order.
                if (data.equals("进门"))
                    device.getProperties().setInoutType(1);
                else if (data.equals("出门"))
                    device.getProperties().setInoutType(2);
                else if (data.equals("重要区域"))
                    device.getProperties().setInoutType(3);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_local_type:
                showLocalType();
                break;
            case R.id.rl_change_img:
                // Only requests the list; the dialog opens when the presenter calls showStoreList.
                getPresenter().doGetStoreList();
                break;
            case R.id.tv_update:
                // The device is sent with whatever store and location were picked on this screen.
                getPresenter().doUpdateDevice(device);
                break;
            default:
                break;
        }
    }
}
