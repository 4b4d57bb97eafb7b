/*
 * Shows the list of stores in a RecyclerView with pull-to-refresh, a back button and an "添加"
 * button that opens AddStoreActivity. The presenter is asked for the list on every onResume and on
 * each pull-refresh. It answers through showStoreList, which refills the one list the adapter was
 * built over, redraws the rows and closes the refresh indicator. Because of this, a store added or
 * edited on another screen appears once this screen is resumed. Loading dialogs are shown and
 * hidden at the presenter's request.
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
import cn.soldaro.soldaro_app_base.util.Windows;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.frecyclerview.recyclerview.adapter.SimpleRvAdapter;
import com.soldaro.frecyclerview.recyclerview.base.ViewHolder;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Store;
import com.soldaro.treasureguest2.contract.StoreManagerContract;
import com.soldaro.treasureguest2.presenter.StoreManagerPresenter;
import com.soldaro.treasureguest2.uicomponent.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：管理区域视图类
 */
public class StoreManagerActivity extends PresenterActivity<StoreManagerContract.Presenter> implements PullRefreshLayout.OnRefreshListener, StoreManagerContract.View {

    private RecyclerView recycler_store;

    private TextView tv_other;

    private TextView tv_title;

    private ImageView img_back;

    /**
     * The adapter uses this same list instance, so it is refilled in place and never reassigned.
     */
    private List<Store> mDataSource = new ArrayList<>();

    /**
     * Built once in initView over mDataSource; anything that changes that list must call
     * notifyDataSetChanged on this adapter afterwards.
     */
    private SimpleRvAdapter mAdapter;

    private PullRefreshLayout refresh_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manager);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again each time the screen returns to the foreground, so the
        // list is reloaded after the add or edit screens close.
        getPresenter().doGetStoreList();
    }

    @NonNull
    @Override
    protected StoreManagerContract.Presenter onCreatePresenter() {
        return new StoreManagerPresenter(this);
    }

    private void initView() {
        img_back = $(R.id.img_back);
        img_back.setOnClickListener(view -> finish());

        refresh_layout = findViewById(R.id.refresh_layout);
        tv_title = findViewById(R.id.tv_title);
        tv_other = findViewById(R.id.tv_other);
        tv_other.setVisibility(View.VISIBLE);
        tv_other.setText("添加");
        tv_other.setOnClickListener(view -> startActivity(new Intent(StoreManagerActivity.this, AddStoreActivity.class)));

        tv_title.setText("管理区域");

        recycler_store = findViewById(R.id.recycler_store);
        // Row height depends on screen height: a 2160-pixel-tall screen gets 220, a 1920-pixel one
        // gets 176, and the cut is at 2000 inclusive.
        mAdapter = new SimpleRvAdapter
                .Builder<Store>(this)
                .dataSource(mDataSource)
                .overrideHeight(Windows.getScreenHeight(this) >= 2000 ? 220 : 176)
                .itemLayout(R.layout.item_store_manager_view)
                .whenConvert(new SimpleRvAdapter.Converter<Store>() {
                    @Override
                    public void convert(RecyclerView.Adapter<ViewHolder> adapter, ViewHolder holder, Store data, int position) {
                        holder.setImageResource(R.id.img_head, R.mipmap.manager_store);
                        holder.setText(R.id.tv_store_name, data.getName());
                        holder.setText(R.id.tv_address, data.getAddress());
                        // The row carries its store; a tap opens EditStoreActivity for it.
                        holder.itemView.setTag(data);
                        // Attaching the shared instance on every bind means a recycled row gets no
                        // new listener object; only the tag changes.
                        holder.itemView.setOnClickListener(EditStoreClickListener.INSTANCE);
                    }
                })
                .build();

        LinearLayoutManager manager = new LinearLayoutManager(this);

        recycler_store.setLayoutManager(manager);
        recycler_store.setAdapter(mAdapter);

        // Registered last, so a pull cannot reach refreshFinished before the adapter and layout
        // manager are in place.
        refresh_layout.setRefreshListener(this);
    }

    /**
     * Called by the refresh layout when the user pulls; it only requests the list, and the
     * indicator is closed later in showStoreList.
     */
    @Override
    public void refreshFinished() {
        getPresenter().doGetStoreList();
    }

    @Override
    public void loadMoreFinished() {
        // No paging is done here, so a load-more request is closed at once without fetching
        // anything.
        refresh_layout.loadMoreFinished();
    }

    @Override
    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }


    /**
     * 显示门店列表
     */
    @Override
    public void showStoreList(List<Store> data) {
        // Clear then addAll keeps the adapter's list instance; an empty result leaves the screen
        // with no rows, and a null argument would throw before the indicator is closed.
        this.mDataSource.clear();
        this.mDataSource.addAll(data);
        mAdapter.notifyDataSetChanged();
        // Closed only after the new rows are applied, so the spinner does not stop while the old
        // data is still shown.
        refresh_layout.refreshFinished();
    }
}
