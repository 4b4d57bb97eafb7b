/*
 * Staff management screen that lists stores and their staff in an expandable list, with buttons to
 * go back and to add a staff member. onCreate runs initView to locate the views, then initData,
 * which fills mDataSource with generated stores and staff. setData then attaches an
 * ExpandRecyclerAdapter whose scroll callback moves the RecyclerView. The loading callbacks the
 * presenter can call do nothing here.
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
import com.soldaro.treasureguest2.contract.StaffManagerContract;
import com.soldaro.treasureguest2.presenter.StaffManagerPresenter;
import com.soldaro.treasureguest2.uicomponent.staffmanager.ExpandRecyclerAdapter;
import com.soldaro.treasureguest2.uicomponent.staffmanager.StaffAndStoreBean;

import java.util.ArrayList;
import java.util.List;

public class StaffManagerActivity extends PresenterActivity<StaffManagerContract.Presenter>
        implements StaffManagerContract.View {
    private ImageView img_back;
    private RecyclerView recyclerStoreStaff;
    private List<StaffAndStoreBean> mDataSource = new ArrayList<>();
    private ExpandRecyclerAdapter mAdapter;
    private TextView tv_title;
    private TextView tv_other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_manager);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        initView();
        initData();
    }

    @NonNull
    @Override
    protected StaffManagerContract.Presenter onCreatePresenter() {
        return new StaffManagerPresenter(this);
    }

    private void initView() {
        img_back = $(R.id.img_back);
        img_back.setOnClickListener(v -> {
            finish();
        });
        tv_title = findViewById(R.id.tv_title);
        tv_other = findViewById(R.id.tv_other);

        tv_title.setText("管理员工");
        tv_other.setVisibility(View.VISIBLE);
        tv_other.setText("添加");
        tv_other.setOnClickListener(v -> {
            startActivity(new Intent(StaffManagerActivity.this, AddStaffActivity.class));
        });

        recyclerStoreStaff = findViewById(R.id.recycler_staff_manager);
    }

    /**
     * Counter shared across all stores, so staff ids keep rising instead of restarting for each
     * store.
     */
    int id = 0;

    private void initData() {
        // Ten stores with five staff each: staff ids run from 1 to 50, and store IDs are the
        // strings "0" to "9". i % 2 passes 0 for staff of even-index stores and 1 for odd ones.
        for (int i = 0; i < 10; i++) {
            StaffAndStoreBean storeBean = new StaffAndStoreBean("百联滨江店", false);
            storeBean.setID("" + i);
            List<StaffAndStoreBean.Staff> staffList = new ArrayList<>();
            for (int j = 0; j < 5; j++) {
                staffList.add(new StaffAndStoreBean.Staff("工仔一号", i % 2, "05-13 13:24:56到店", ++id ));
            }
            storeBean.setChildBeanList(staffList);
            mDataSource.add(storeBean);
        }

        // setData uses recyclerStoreStaff, so initData must run after initView.
        setData();
    }

    private void setData() {
        recyclerStoreStaff.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExpandRecyclerAdapter(this, mDataSource);
        recyclerStoreStaff.setAdapter(mAdapter);

        // The adapter reports a position, and the activity scrolls the list so that position is
        // visible.
        mAdapter.setOnScrollListener(new ExpandRecyclerAdapter.OnScrollListener() {
            @Override
            public void scrollTo(int position) {
                recyclerStoreStaff.scrollToPosition(position);
            }
        });
    }

    /**
     * Left empty: this screen shows no loading indicator.
     */
    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading() {

    }
}
