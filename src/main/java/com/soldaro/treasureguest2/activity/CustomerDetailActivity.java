/*
 * Shows one person's profile header and two horizontally paged strips of capture records, the
 * latest captures and the visit history. The Capture passed as the customer extra supplies the
 * person id. onResume asks the presenter for the person, and refreshInfo styles the header by
 * type, resets both strips' paging and requests the first page of each with record type 0 or 1.
 * Results come back through updateLatestData and updateRecentlyData, which replace or append
 * depending on the matching offset field. The scroll listeners request further pages when a strip
 * reaches its end, and tapping a capture opens a full-screen viewer over the same list.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;
import cn.soldaro.soldaro_app_base.util.Dates;
import cn.soldaro.soldaro_app_base.util.Windows;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.frecyclerview.recyclerview.adapter.SimpleRvAdapter;
import com.soldaro.frecyclerview.recyclerview.base.ViewHolder;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.contract.CustomerDetailContract;
import com.soldaro.treasureguest2.presenter.CustomerDetailPresenter;
import com.soldaro.treasureguest2.utils.DialogUtils;
import com.soldaro.treasureguest2.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerDetailActivity extends PresenterActivity<CustomerDetailContract.Presenter>
        implements CustomerDetailContract.View{

    private ImageView img_back;

    private RelativeLayout rl_detail_bg;
    private ImageView img_head;
    private ImageView img_vip;

    private TextView tv_name;
    private TextView tv_info;
    private TextView tv_other;
    private LinearLayout ll_edit;
    private RecyclerView recycler_latest;
    private RecyclerView recycler_history;

    private List<Capture> mLatestData = new ArrayList<>();
    private List<Capture> mHistoryData = new ArrayList<>();

    private SimpleRvAdapter<Capture> mLatestAdapter;
    private SimpleRvAdapter<Capture> mHistoryAdapter;

    /**
     * Capture from the launching intent; only its person id is used, to fetch the full Person.
     */
    private Capture bean;
    /**
     * Person from the latest refreshInfo. It is null until the presenter has answered, and the
     * edit and remove actions send it on.
     */
    private Person mPerson;

    /**
     * Offsets of the pages last requested for each strip; 0 means the next result replaces the
     * strip, and any other value means it is appended.
     */
    private int latestCurrentOffset = 0;
    private int historyCurrentOffset = 0;

    /**
     * Pages beyond the first requested for the latest and history strips; (count + 1) * limit is
     * the size the list has when every page came back full.
     */
    private int latestCount = 0;
    private int recentlyCount = 0;
    /**
     * Page size for both strips.
     */
    private int limit = 40;

    /**
     * Id of the person shown, reused by the scroll listeners for further pages.
     */
    private int personId;
    /**
     * Type of the person shown, -1 until refreshInfo runs; type 4 selects the black-list edit
     * screen.
     */
    private int persongType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);

        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statusBar),true);

        bean = getIntent().getParcelableExtra("customer");

        initLatest();
        initRecently();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The person is fetched again on every resume. Without the extra, nothing is requested and
        // the screen stays empty.
        if(bean != null){
            getPresenter().doGetCustomerInfo(bean.getPersonId());
        }
    }

    @NonNull
    @Override
    protected CustomerDetailContract.Presenter onCreatePresenter() {
        return new CustomerDetailPresenter(this);
    }

    private void initView() {

        tv_other = $(R.id.tv_other);
        tv_other.setOnClickListener(v -> {
            // Removal uses the id of the loaded Person; the presenter's removeBlackList callback
            // then closes this screen.
            getPresenter().doRemoveBlackList(mPerson.getId());
        });

        img_back = $(R.id.img_back);
        rl_detail_bg = $(R.id.rl_detail_bg);
        img_head = $(R.id.img_head);
        img_vip = $(R.id.img_vip);
        tv_name = $(R.id.tv_name);
        tv_info = $(R.id.tv_info);
        ll_edit = $(R.id.ll_edit);

        ll_edit.setOnClickListener(v -> {

            //跳转至编辑客户详细
            Intent intent = null;
            // persongType comes from refreshInfo. Type 4 opens the black-list edit screen and
            // every other value opens the regular one, both with the loaded Person.
            if (persongType == 4){

                intent = new Intent(CustomerDetailActivity.this,EditBlackCustomerInfoActivity.class);
                intent.putExtra("customer",mPerson);
            }else{

                intent = new Intent(CustomerDetailActivity.this,EditCustomerActivity.class);
                intent.putExtra("customer",mPerson);
            }
            startActivity(intent);
        });

        img_back.setOnClickListener(v -> finish());

    }

    @Override
    public void refreshInfo(Person person) {
        if(person != null){
            mPerson = person;
            persongType = person.getType();

            GlideUtils.displayImageCircle(person.getFullFaceUrl(),img_head);

            // Type 1 only changes the background and leaves tv_other and img_vip as the layout set
            // them. Type 4 shows the remove action on a black background. Every other type hides
            // both on a blue one.
            if(person.getType() == 1){

                rl_detail_bg.setBackgroundResource(R.drawable.shape_rect_bg_gold);
            }else if(person.getType() == 4){

                tv_other.setText("移除");
                tv_other.setVisibility(View.VISIBLE);
                img_vip.setVisibility(View.GONE);

                rl_detail_bg.setBackgroundResource(R.drawable.shape_rect_bg_black);
            }else{
                tv_other.setVisibility(View.GONE);
                img_vip.setVisibility(View.GONE);
                rl_detail_bg.setBackgroundResource(R.drawable.shape_rect_bg_blue);
            }

            tv_name.setText(TextUtils.isEmpty(person.getName())?"未知":person.getName());
            // Gender 0 shows unknown, 1 shows male and any other value shows female.
            tv_info.setText((person.getGender() == 0?"未知":person.getGender() == 1?"男":"女")
                    + "/" + person.getAgeByBirthday() + "/" + person.getTypeCustomer());

            personId = person.getId();

            // First page of both lists, at offset 0. The offsets and page counts start over, so
            // the update methods replace the lists instead of appending the first pages again.
            latestCurrentOffset = historyCurrentOffset = latestCount = recentlyCount = 0;
            // Type 0 asks for the latest captures and type 1 for the visit history, matching the
            // strip each update method fills.
            getPresenter().doGetPersonCaptureRecord(personId,0,0);
            getPresenter().doGetPersonCaptureRecord(personId,1,0);
        }
    }

    @Override
    public void removeBlackList() {
        // Nothing is left to show once the person has been removed, so the screen closes.
        finish();
    }

    @Override
    public void updateLatestData(List<Capture> data) {
        //最新抓拍数据
        if(latestCurrentOffset == 0){

            // A first page replaces the strip and redraws all of it; later pages are appended and
            // only the new range is announced.
            mLatestData.clear();
            mLatestData.addAll(data);
            mLatestAdapter.notifyDataSetChanged();
        }else{

            int oldSize = mLatestData.size();
            mLatestData.addAll(data);
            mLatestAdapter.notifyItemRangeInserted(oldSize,data.size());
        }
    }

    @Override
    public void updateRecentlyData(List<Capture> data) {
        //最近到访数据
        if(historyCurrentOffset == 0){

            // Same replace-or-append rule as the latest strip, keyed on historyCurrentOffset.
            mHistoryData.clear();
            mHistoryData.addAll(data);
            mHistoryAdapter.notifyDataSetChanged();
        }else{

            int oldSize = mHistoryData.size();
            mHistoryData.addAll(data);
            mHistoryAdapter.notifyItemRangeInserted(oldSize,data.size());
        }

    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * 客户访问记录
     */
    private void initRecently() {
        recycler_history = findViewById(R.id.recycler_history);

        int screenWidth = Windows.getScreenWidth(this);

        // Each cell is a third of the screen wide, so three columns fit across.
        mHistoryAdapter = new SimpleRvAdapter.Builder<Capture>(this).dataSource(mHistoryData)
                .overrideWidth(screenWidth / 3).itemLayout(R.layout.item_customer_detail)
                .whenConvert(new SimpleRvAdapter.Converter<Capture>() {
                    @Override
                    public void convert(RecyclerView.Adapter<ViewHolder> adapter, ViewHolder holder, Capture item, int position) {
                        ImageView img_head = holder.getView(R.id.img_head);
                        GlideUtils.displayImageRect(item.getFullFaceUrl(),img_head);
                        holder.setText(R.id.tv_location,item.getStoreName());
                        holder.setText(R.id.tv_date, Dates.dateToString(new Date(item.getTimestamp()),"yyyy-MM-dd HH:mm"));
                    }
                }).setOnItemClickListener(new SimpleRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter<ViewHolder> adapter, View view, int position) {
                        //点击弹窗，查看大图
                        showImageViewDialog(1,position);
                    }
                }).build();

        // A 3-span grid laid out horizontally stacks three rows per column and scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);

        recycler_history.setLayoutManager(layoutManager);
        recycler_history.setAdapter(mHistoryAdapter);
        recycler_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scroll metrics in pixels: offset is how far the strip has scrolled, extent is
                // the visible width and range is the total width.
                int offset = recyclerView.computeHorizontalScrollOffset();
                int extent = recyclerView.computeHorizontalScrollExtent();
                int range = recyclerView.computeHorizontalScrollRange();
                //滑动到末尾时加载下一页
                if (offset != 0) {
                    // offset != 0 ignores callbacks while the strip sits at its start, such as
                    // after a layout pass. offset + extent reaching range means the right edge is
                    // visible.
                    if (offset + extent >= range) {
                        show_message("正在加载，请稍候...");
                        // Another page is requested only when every page so far came back full.
                        // With limit 40 and recentlyCount 0, 40 items request offset 40 and raise
                        // the count to 1. With 65 items the test against 40 fails and nothing is
                        // requested. While a request is pending the size is still 40 but the test
                        // expects 80, so further scroll callbacks take the else branch.
                        if(mHistoryData.size() == (recentlyCount + 1) * limit){

                            historyCurrentOffset = ++recentlyCount * limit;
                            getPresenter().doGetPersonCaptureRecord(personId,1,historyCurrentOffset);
                        }else{

                            // Keeping the offset at the current size rather than 0 makes a later
                            // result append instead of replace.
                            historyCurrentOffset = mHistoryData.size();
                            show_message("暂无数据");
                        }
                    }
                }
            }
        });
    }

    /**
     * 最新抓拍
     */
    private void initLatest() {
        recycler_latest = findViewById(R.id.recycler_latest);

        int screenWidth = Windows.getScreenWidth(this);

        mLatestAdapter = new SimpleRvAdapter.Builder<Capture>(this).dataSource(mLatestData)
                .overrideWidth(screenWidth / 3).itemLayout(R.layout.item_customer_detail)
                .whenConvert(new SimpleRvAdapter.Converter<Capture>() {
                    @Override
                    public void convert(RecyclerView.Adapter<ViewHolder> adapter, ViewHolder holder, Capture item, int position) {
                        ImageView img_head = holder.getView(R.id.img_head);
                        GlideUtils.displayImageRect(item.getFullFaceUrl(),img_head);
                        holder.setText(R.id.tv_location,item.getStoreName());
                        holder.setText(R.id.tv_date, Dates.dateToString(new Date(item.getTimestamp()),"yyyy-MM-dd HH:mm"));
                    }
                }).setOnItemClickListener(new SimpleRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter<ViewHolder> adapter, View view, int position) {
                        //点击弹窗，查看大图
                        showImageViewDialog(0,position);
                    }
                }).build();

        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);

        recycler_latest.setLayoutManager(layoutManager);
        recycler_latest.setAdapter(mLatestAdapter);
        recycler_latest.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                System.out.println(recyclerView.computeHorizontalScrollOffset() + "  " + recyclerView.computeHorizontalScrollExtent()
                        + "  " + recyclerView.computeHorizontalScrollRange());
                int offset = recyclerView.computeHorizontalScrollOffset();
                int extent = recyclerView.computeHorizontalScrollExtent();
                int range = recyclerView.computeHorizontalScrollRange();
                //滑动到末尾时加载下一页
                if (offset != 0) {
                    if (offset + extent >= range) {
                        show_message("正在加载，请稍候...");
                        // Same full-pages test as the history strip, using latestCount: with 80
                        // items and latestCount 1, offset 80 is requested and latestCount becomes
                        // 2.
                        if(mLatestData.size() == (latestCount + 1) * limit){

                            latestCurrentOffset = ++latestCount * limit;
                            getPresenter().doGetPersonCaptureRecord(personId,0,latestCurrentOffset);
                        }else{

                            latestCurrentOffset = mLatestData.size();
                            show_message("暂无数据");
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示抓拍图片
     * @param type 0 为最新抓拍，其他为访问记录
     * @param position 点击的位置
     */
    private void showImageViewDialog(int type, int position) {
        // The dialog gets the live list of the tapped strip, so the position indexes into the same
        // items that were shown.
        if(type == 0){
            DialogUtils.showFullScreenDialog(position,mLatestData,this);
        }else{
            DialogUtils.showFullScreenDialog(position,mHistoryData,this);
        }
    }
}
