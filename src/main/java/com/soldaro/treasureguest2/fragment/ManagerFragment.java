/*
 * Management home screen: entries open the device, store, customer, blacklist and settings
 * screens, and a message icon carries a red badge. It also shows device-health and staff sign-in
 * summaries supplied through ManagerContract. The badge shows when the "message_come" preference
 * is true and MessageMindUtils allows it, and it is cleared together with that preference when the
 * message screen is opened. onInitView colours the status bar, wires the views and then starts the
 * presenter.
 */
package com.soldaro.treasureguest2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterFragment;
import cn.soldaro.soldaro_app_base.util.Prefs;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.activity.BlackListManagerActivity;
import com.soldaro.treasureguest2.activity.CustomerManagerActivity;
import com.soldaro.treasureguest2.activity.DeviceManagerActivity;
import com.soldaro.treasureguest2.activity.MessageWarnActivity;
import com.soldaro.treasureguest2.activity.SettingActivity;
import com.soldaro.treasureguest2.activity.StoreManagerActivity;
import com.soldaro.treasureguest2.contract.ManagerContract;
import com.soldaro.treasureguest2.presenter.ManagerPresenter;
import com.soldaro.treasureguest2.utils.MessageMindUtils;

public class ManagerFragment extends PresenterFragment<ManagerContract.Presenter> implements ManagerContract.View{

    private RelativeLayout rl_device, rl_staff, rl_manager_store, rl_edit_customer, rl_black_list, rl_setting;
    private TextView tv_exception_txt, tv_delay_text, tv_staff_normal, tv_staff_late,tv_device_normal, tv_device_bad;
    private ImageView img_message;
    private View view_red_warning;
    private boolean isShowRed;

    @NonNull
    @Override
    protected ManagerContract.Presenter onCreatePresenter() {
        return new ManagerPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_manager_view;
    }

    @Override
    protected void onInitView(@Nullable Bundle savedInstanceState) {
        int color = Color.rgb(23, 134, 253);
        StatusBarCompat.setStatusBarColor(getActivity(), color, true);
        // Views are bound before start() so that the summary callbacks find their text views
        // already assigned.
        initView();
        getPresenter().start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() is null while the fragment is detached, and both Prefs and
        // MessageMindUtils need it.
        if(getActivity() != null){
            if (Prefs.getBoolean(getActivity(), "message_come", false)){
                if (MessageMindUtils.isMessageMind(getActivity())) {
                    view_red_warning.setVisibility(View.VISIBLE);
                }
            }else {
                view_red_warning.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        view_red_warning = $(R.id.view_red_warning);
        tv_exception_txt = $(R.id.tv_exception_txt);
        tv_delay_text = $(R.id.tv_delay_text);
        tv_staff_normal = $(R.id.tv_staff_normal);
        tv_staff_late = $(R.id.tv_staff_late);
        tv_device_normal = $(R.id.tv_device_normal);
        tv_device_bad = $(R.id.tv_device_bad);
        rl_device = $(R.id.rl_device);
        rl_device.setOnClickListener(v -> startActivity(new Intent(getActivity(), DeviceManagerActivity.class)));
        rl_staff = $(R.id.rl_staff);
        // The staff entry opens nothing; it only shows a not-yet-available notice.
        rl_staff.setOnClickListener(v -> toast("暂不开放此功能,敬请期待！"));
        img_message = $(R.id.img_message);
        img_message.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MessageWarnActivity.class));
            // Hiding the badge and writing false to the preference together keep the next onResume
            // from showing the badge again.
            view_red_warning.setVisibility(View.GONE);
            Prefs.put(getActivity(), "message_come", false);
        });
        rl_manager_store = $(R.id.rl_manager_store);
        rl_manager_store.setOnClickListener(v -> startActivity(new Intent(getActivity(), StoreManagerActivity.class)));
        rl_edit_customer = $(R.id.rl_edit_customer);
        rl_edit_customer.setOnClickListener(v -> startActivity(new Intent(getActivity(), CustomerManagerActivity.class)));
        rl_black_list = $(R.id.rl_black_list);
        rl_black_list.setOnClickListener(v -> startActivity(new Intent(getActivity(), BlackListManagerActivity.class)));
        rl_setting = $(R.id.rl_setting);
        rl_setting.setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingActivity.class)));
    }

    @Override
    public void showDeviceListCondition(int total, int normal, int bad) {
        tv_device_normal.setText(normal + "/" +total);
        tv_device_bad.setText(bad + "/" +total);
        if(bad == 0){
            tv_device_bad.setTextColor(getResources().getColor(R.color.gray));
            tv_exception_txt.setTextColor(getResources().getColor(R.color.gray));
        }else {
            tv_device_bad.setTextColor(getResources().getColor(R.color.red));
            tv_exception_txt.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void showEmployeeSignCondition(int total, int on_time, int delayed) {
        tv_staff_normal.setText(on_time + "/" +total);
        tv_staff_late.setText(delayed + "/" +total);
        if(delayed == 0){
            tv_staff_late.setTextColor(getResources().getColor(R.color.gray));
            tv_delay_text.setTextColor(getResources().getColor(R.color.gray));
        }else {
            tv_staff_late.setTextColor(getResources().getColor(R.color.red));
            tv_delay_text.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showMessageMind() {
        if (MessageMindUtils.isMessageMind(getActivity())) {
            view_red_warning.setVisibility(View.VISIBLE);
        }
    }
}
