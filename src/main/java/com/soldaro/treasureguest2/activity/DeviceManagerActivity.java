/*
 * Lists stores with their devices in an expandable RecyclerView, and the title bar's right button
 * opens QRCodeScanActiveActivity. Data is requested through the presenter's start on every resume
 * and arrives in initStoreAndDevice, which swaps in the whole list.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.contract.DeviceManagerContract;
import com.soldaro.treasureguest2.presenter.DeviceManagerPresenter;
import com.soldaro.treasureguest2.uicomponent.expandrecycle.ExpandRecyclerAdapter;
import com.soldaro.treasureguest2.uicomponent.expandrecycle.StoreDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerActivity extends PresenterActivity<DeviceManagerContract.Presenter> implements DeviceManagerContract.View {

    private RecyclerView recyclerStoreDevice;
    private ExpandRecyclerAdapter mAdapter;

    /**
     * Shared with ExpandRecyclerAdapter, which receives this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<StoreDeviceBean> mDataSource = new ArrayList<>();

    private ImageView img_back;
    private TextView tv_title;
    private TextView tv_other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, not only on first open, so the list
        // is reloaded on every return.
        getPresenter().start();
    }

    @NonNull
    @Override
    protected DeviceManagerContract.Presenter onCreatePresenter() {
        return new DeviceManagerPresenter(this);
    }

    private void initView(){
        img_back = $(R.id.img_back);
        img_back.setOnClickListener(v -> DeviceManagerActivity.this.finish());
        tv_title = $(R.id.tv_title);
        tv_other = $(R.id.tv_other);
        tv_title.setText("设备");
        tv_other.setVisibility(View.VISIBLE);
        tv_other.setText("激活");
        tv_other.setOnClickListener(v -> {
            Intent intent = new Intent(DeviceManagerActivity.this, QRCodeScanActiveActivity.class);
            startActivity(intent);
        });
        recyclerStoreDevice= findViewById(R.id.recycler_store_device);
        setData();
    }

    private void setData() {

        recyclerStoreDevice.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExpandRecyclerAdapter(this, mDataSource);
        recyclerStoreDevice.setAdapter(mAdapter);
        // The adapter reports a position to bring into view, and the list jumps to it without
        // animation.
        mAdapter.setOnScrollListener(position -> DeviceManagerActivity.this.recyclerStoreDevice.scrollToPosition(position));
    }


    @Override
    public void showLoading(String rawMessage) {
        showLoadingDialog(rawMessage);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void initStoreAndDevice(List<StoreDeviceBean>list) {
        // Replaces rather than appends, so repeated loads from onResume do not duplicate stores.
        // notifyDataSetChanged is used because the whole list may differ.
        mDataSource.clear();
        mDataSource.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
