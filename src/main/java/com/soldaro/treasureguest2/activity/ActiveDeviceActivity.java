/*
 * Lets the user place a device under a store (区域) and give it a location type, then sends that
 * assignment through the presenter. The Device arrives as a Parcelable extra and is the one shared
 * object that the dialog callbacks write into. onCreate asks the presenter for the product type
 * name, and the presenter answers through showDeviceInfo. Tapping the store row fetches the store
 * list, and the presenter hands it to showStoreList, which opens a choice dialog. Tapping the
 * location row opens a fixed three-item dialog. "完成" (done) runs checkParams, which submits only
 * after both choices have been made.
 */
package com.soldaro.treasureguest2.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.contract.ActiveDeviceContract;
import com.soldaro.treasureguest2.interfaces.ChoiceItemsPosition;
import com.soldaro.treasureguest2.presenter.ActiveDevicePresenter;
import com.soldaro.treasureguest2.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ActiveDeviceActivity extends PresenterActivity<ActiveDeviceContract.Presenter> implements ActiveDeviceContract.View, View.OnClickListener {
    /**
     * 标题
     */
    private TextView tv_title;

    /**
     * 返回
     */
    private ImageView img_back;

    /**
     * 完成
     */
    private TextView tv_finish;

    /**
     * 位置类型
     */
    private TextView tv_local_type;

    /**
     * 区域
     */
    private TextView tv_store;

    /**
     * 头像
     */
    private ImageView img_head;

    /**
     * 设备名称
     */
    private TextView tv_device;

    /**
     * 型号
     */
    private TextView tv_type;

    /**
     * 修改区域
     */
    private RelativeLayout rl_change_store;

    /**
     * 位置类型
     */
    private RelativeLayout rl_local_type;

    //extra数据
    private Device device;

    /**
     * 其他
     */
    private TextView tv_other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar),true);
        // The device comes from the "activeBean" extra. It is null when the extra is absent, and
        // then no product lookup is started.
        device = getIntent().getParcelableExtra("activeBean");
        initView();
        if (device!=null) {
            // A new Properties object is set on the device before any choice. This gives
            // showLocalType's getProperties() an object to write inoutType into.
            Device.Properties properties = new Device.Properties();
            device.setProperties(properties);
            // The presenter reports the type name back through showDeviceInfo, which also fills in
            // the device name.
            getPresenter().doQueryProductTypeById(device.getProductEntityId());
        }
    }

    @NonNull
    @Override
    protected ActiveDeviceContract.Presenter onCreatePresenter() {
        return new ActiveDevicePresenter(this);
    }

    private void initView() {
        img_back = $(R.id.img_back);
        img_back.setOnClickListener(this);
        tv_finish = $(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        tv_local_type = $(R.id.tv_local_type);
        tv_store = $(R.id.tv_store);
        img_head = $(R.id.img_head);
        tv_device = $(R.id.tv_device);
        tv_type = $(R.id.tv_type);
        rl_change_store = $(R.id.rl_change_store);
        rl_local_type = $(R.id.rl_local_type);
        rl_change_store.setOnClickListener(this);
        rl_local_type.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_other = findViewById(R.id.tv_other);
        tv_title.setText("添加设备");
    }

    @Override
    public void showStoreList(List<Store> list) {
        // Stores with a null or empty name are left out, so every dialog entry has a label.
        // Example: stores [A, "", B] give choices [A, B], and picking position 1 reads B's id.
        List<Store> stores = new ArrayList<>();
        for (Store store : list) {
            if (!TextUtils.isEmpty(store.getName())) {
                stores.add(store);
            }
        }
        String[] choices = new String[stores.size()];
        for (int i = 0; i < stores.size(); i++) {
            choices[i] = stores.get(i).getName();
        }
      DialogUtils.showChoiceItemDialog(this, "请选择区域", choices, new ChoiceItemsPosition() {
          @Override
          public void onItemOnChoice(String result, int position) {
              tv_store.setText(result);
              device.setStoreName(result);
              // position comes from the filtered choices array, so it lines up one to one with
              // stores.
              device.setCustomerStoreId(stores.get(position).getId());
          }
      });
    }

    @Override
    public void updateSuccess() {
        // After an update succeeds, the screen shows a message and closes. activateSuccess only
        // shows a message and leaves the screen open.
        show_message("修改信息成功");
        finish();
    }

    /**
     * 展示设备位置(1入口 2出口 3重要位置)
     */
    private void showLocalType() {
        // The label shows the picked text, and the device gets the matching code: 进门 (entry) is 1,
        // 出门 (exit) is 2, 重要位置 (important location) is 3.
        DialogUtils.showChoiceItemDialog(this, "请选择位置", new String[]{"进门", "出门", "重要位置"}, new ChoiceItemsPosition() {
            @Override
            public void onItemOnChoice(String result, int position) {
                tv_local_type.setText(result);
                if (result.equals("进门")) {
                    device.getProperties().setInoutType(1);
                } else if (result.equals("出门")) {
                    device.getProperties().setInoutType(2);
                }else if (result.equals("重要位置")) {
                    device.getProperties().setInoutType(3);
                }
            }
        });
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
    public void activateSuccess() {
        show_message("激活成功");
    }

    @Override
    public void showDeviceInfo(String name) {
        // The model name comes from the presenter's lookup. The device name comes from the
        // Parcelable extra.
        tv_type.setText("型号:"+name);
        tv_device.setText(device.getName());
    }

    /**
     * check参数
     */
    private void checkParams() {
        // Within this class, these two labels change only in the dialog callbacks. So a label that
        // still equals its placeholder text means no choice was made. The location is checked
        // first, so only one message shows per tap.
        String localType = tv_local_type.getText().toString().trim();
        String storeName = tv_store.getText().toString().trim();

        if (localType.equals("选择位置")) {
            show_message("请选择位置");
            return;
        } else if (storeName.equals("选择区域")) {
            show_message("请选择区域");
            return;
        }
            //激活设备
            getPresenter().doAssignToCustomerStore(device.getCustomerStoreId(), device.getId(), device);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.img_back:
                finish();
                break;
            //完成
            case R.id.tv_finish:
                checkParams();
                break;
            //位置类型
            case R.id.rl_local_type:
                showLocalType();
                break;
            //修改区域
            case R.id.rl_change_store:
                // The dialog is not opened here. The list is fetched again on every tap, and the
                // presenter opens the dialog through showStoreList.
                getPresenter().doGetStoreList();
                break;

        }
    }
}
