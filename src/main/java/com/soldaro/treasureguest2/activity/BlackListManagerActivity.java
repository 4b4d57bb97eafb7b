/*
 * Shows a paged list of people in a pull-to-refresh RecyclerView and opens the customer detail
 * screen when a row is tapped. onResume and pull-down set the offset back to 0 and ask the
 * presenter for the first page; pull-up works out the next offset from count and limit. The
 * presenter answers through showBlackList, which reads the same offset field to decide whether to
 * replace or append, and refreshFinish then stops both indicators. Because the request and its
 * result share the offset field, changing it while a query is pending would make the result be
 * replaced or appended wrongly.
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
import cn.soldaro.soldaro_app_base.util.Dates;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.frecyclerview.recyclerview.adapter.SimpleRvAdapter;
import com.soldaro.frecyclerview.recyclerview.base.ViewHolder;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.contract.BlackListManagerContract;
import com.soldaro.treasureguest2.presenter.BlackListManagerPresenter;
import com.soldaro.treasureguest2.uicomponent.pullrefresh.PullRefreshLayout;
import com.soldaro.treasureguest2.uicomponent.timeselector.Utils.TextUtil;
import com.soldaro.treasureguest2.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BlackListManagerActivity extends PresenterActivity<BlackListManagerContract.Presenter>
        implements PullRefreshLayout.OnRefreshListener,BlackListManagerContract.View {


    private ImageView img_back;
    private TextView tv_title;
    private TextView tv_other;
    private RecyclerView recycler_black_list;
    private PullRefreshLayout refreshLayout;

    private SimpleRvAdapter<Person> mAdapter;
    /**
     * Backing list handed to the adapter; it is changed in place and the adapter notified, and the
     * field is never reassigned, so the adapter always sees this same list.
     */
    private List<Person> mDataSource = new ArrayList<>();

    /**
     * Offset of the page last requested; showBlackList treats 0 as a first page that replaces the
     * list.
     */
    private int offset = 0;
    /**
     * Number of pages beyond the first that load-more has stepped over; only refreshFinished sets
     * it back to 0.
     */
    private int count = 0;
    /**
     * Page size used to turn count into an offset.
     */
    private int limit = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list_manager);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statusBar),true);
        initView();
    }

    @NonNull
    @Override
    protected BlackListManagerContract.Presenter onCreatePresenter() {
        return new BlackListManagerPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the front, including the first start, the first page is
        // fetched again and replaces the list.
        offset = 0;
        getPresenter().doQueryBlackList(offset);
    }

    private void initView() {
        img_back = $(R.id.img_back);
        img_back.setOnClickListener(v -> finish());

        tv_title = findViewById(R.id.tv_title);
        tv_other = findViewById(R.id.tv_other);
        tv_other.setText("添加");
        tv_other.setVisibility(View.VISIBLE);
        // The add screen opens with personType 4, the same type value for which the detail screen
        // offers removal through doRemoveBlackList.
        tv_other.setOnClickListener(v -> {
            Intent intent = new Intent(BlackListManagerActivity.this, AddCustomerActivity.class);
            intent.putExtra("personType",4);
            startActivity(intent);
        });

        tv_title.setText("黑名单");

        recycler_black_list = findViewById(R.id.recycler_black_list);
        refreshLayout = findViewById(R.id.refresh_layout);

        mAdapter = new SimpleRvAdapter.Builder<Person>(this).dataSource(mDataSource)
                .itemLayout(R.layout.item_black_list_view).whenConvert(new SimpleRvAdapter.Converter<Person>() {
                    @Override
                    public void convert(RecyclerView.Adapter<ViewHolder> adapter,ViewHolder holder, Person item, int position) {
                        // Null properties and an empty comment both show "暂无".
                        if(item.getProperties() != null){
                            String comment = item.getProperties().getComment();
                            holder.setText(R.id.tv_note,"备注:"+ (TextUtil.isEmpty(comment)?"暂无":item.getProperties().getComment()));
                        }else{
                            holder.setText(R.id.tv_note,"备注:暂无");
                        }
                        ImageView img_head = holder.getView(R.id.img_head);
                        GlideUtils.displayImageRect(item.getFullFaceUrl(),img_head);

                        // getCreateTime is passed to Date as epoch milliseconds.
                        holder.setText(R.id.tv_time, Dates.dateToString(new Date(item.getCreateTime()),"yyyy-MM-dd HH:mm:ss") + "添加");
                    }
                }).setOnItemClickListener(new SimpleRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter<ViewHolder> adapter, View view, int position) {
                        //跳转至客户详情
                        Intent intent = new Intent(BlackListManagerActivity.this, CustomerDetailActivity.class);
                        // The Person is wrapped in a Capture because the detail screen reads a
                        // Capture from the customer extra and looks the person up again by its
                        // person id.
                        intent.putExtra("customer", new Capture(mDataSource.get(position)));
                        startActivity(intent);
                    }
                }).build();

        recycler_black_list.setLayoutManager(new LinearLayoutManager(this));
        recycler_black_list.setAdapter(mAdapter);

        refreshLayout.setRefreshListener(this);

    }

    //下拉刷新
    @Override
    public void refreshFinished() {
        // Both counters go back to 0 so the next load-more starts again from the first page
        // boundary.
        offset = 0;
        count = 0;

        getPresenter().doQueryBlackList(offset);

    }

    //上拉加载
    @Override
    public void loadMoreFinished() {

        // The next offset assumes every loaded page was full. With limit 50 and 50 items, count
        // becomes 1 and offset 50, which matches the size. With only 30 items, 50 differs from 30,
        // so the request starts at 30 and count drops back to 0. With an empty list the offset
        // falls back to 0, and showBlackList then replaces instead of appending.
        offset = ++count * limit;
        if(offset != mDataSource.size()){

            offset = mDataSource.size();
            count--;
        }

        getPresenter().doQueryBlackList(offset);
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
    public void showBlackList(List<Person> data) {
        // Decided by the offset of the request that produced this data; clearing first keeps a
        // refresh from duplicating rows.
        if(offset == 0){

            mDataSource.clear();
            mDataSource.addAll(data);
            mAdapter.notifyDataSetChanged();
        }else{

            int oldSize = mDataSource.size();
            mDataSource.addAll(data);
            // Only the new range is announced, so existing rows are not rebound.
            mAdapter.notifyItemRangeInserted(oldSize,data.size());
        }
    }

    @Override
    public void refreshFinish() {
        // Both indicators are stopped because this single callback does not say whether a
        // pull-down or a pull-up started the query.
        refreshLayout.refreshFinished();
        refreshLayout.loadMoreFinished();
    }
}
