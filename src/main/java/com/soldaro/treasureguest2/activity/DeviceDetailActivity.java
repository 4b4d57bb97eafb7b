/*
 * Shows one device's details and a paged list of its state changes, with pull to refresh and load
 * more. onCreate reads the StoreDeviceBean passed in, and each onResume asks the presenter for
 * details by its id. showDeviceInfo then stores the Device and reloads the log from offset 0. Log
 * pages come back through showDeviceLog, which replaces the list when offset is 0 and appends
 * otherwise, so offset must still hold the value the page was requested with when it arrives. The
 * edit button hands the last loaded Device to EditDeviceActivity.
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
import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.DeviceLog;
import com.soldaro.treasureguest2.contract.DeviceDetailContract;
import com.soldaro.treasureguest2.presenter.DeviceDetailPresenter;
import com.soldaro.treasureguest2.uicomponent.expandrecycle.StoreDeviceBean;
import com.soldaro.treasureguest2.uicomponent.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceDetailActivity extends PresenterActivity<DeviceDetailContract.Presenter> implements DeviceDetailContract.View, PullRefreshLayout.OnRefreshListener{

    private TextView tv_device;

    private TextView tv_type;

    private TextView tv_local;

    private ImageView img_head;

    private ImageView img_back;

    private TextView tv_title;

    private TextView tv_other;

    private RecyclerView recycler_status;

    private SimpleRvAdapter<DeviceLog> mDeviceLogAdapter;

    /**
     * Backing list of the log adapter. It is only changed in place, since the adapter holds this
     * same list.
     */
    private List<DeviceLog> mDataSource = new ArrayList<>();

    private StoreDeviceBean bean;

    private Device device;

    /**
     * offset is the index of the first log entry to request, and also where an appended page is
     * inserted. count is the number of pages loaded after the first.
     */
    private int offset = 0;
    private int count = 0;
    /**
     * Expected size of a full log page. It only feeds the offset arithmetic in loadMoreFinished
     * and is not sent with the request.
     */
    private int limit = 52;

    private PullRefreshLayout pull_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        // bean is null if the extra is missing, and onResume then requests nothing.
        bean = (StoreDeviceBean) getIntent().getSerializableExtra("storeDeviceBean");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bean!=null){
            getPresenter().doGetDeviceDetail(bean.getId());
        }
    }

    @NonNull
    @Override
    protected DeviceDetailContract.Presenter onCreatePresenter() {
        return new DeviceDetailPresenter(this);
    }

    private void initView(){
        pull_refresh = $(R.id.pull_refresh);
        recycler_status = $(R.id.recycler_device_status_detail);
        tv_device = $(R.id.tv_device);
        tv_type = $(R.id.tv_type);
        tv_local = $(R.id.tv_local);
        img_head = $(R.id.img_head);
        img_back = $(R.id.img_back);
        img_back.setOnClickListener(v -> DeviceDetailActivity.this.finish());
        tv_title = $(R.id.tv_title);
        tv_other = $(R.id.tv_other);
        tv_other.setVisibility(View.VISIBLE);
        tv_other.setText("编辑");
        tv_other.setOnClickListener(v -> {
            Intent intent = new Intent(DeviceDetailActivity.this, EditDeviceActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        });
        tv_title.setText("设备详情");

        initRecyerList();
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
    public void showDeviceInfo(Device device) {
        this.device = device;
        tv_device.setText(device.getName());
        if (device.getProperties()!=null) {
            tv_local.setText(device.getCustomerStoreName() + device.getProperties().getInOutTypeName());
        }else {
            tv_local.setText(device.getCustomerStoreName());
        }
        img_head.setImageResource(R.mipmap.img_monitor_camera);
        tv_type.setText(device.getProductName());

        // The log is only requested after the details arrive, because the request needs the device
        // id. It is reloaded from the top, as a pull to refresh does, so a resume after load more
        // does not append the same page again.
        refreshFinished();
    }

    @Override
    public void showDeviceLog(List<DeviceLog> logList) {
        // At offset 0 the list is replaced, so a refresh never mixes old and new entries.
        // Otherwise the new page goes at the end. Notifying the range from offset is correct
        // because loadMoreFinished set offset to the list's size before requesting.
        if (offset==0) {
            mDataSource.clear();
            mDataSource.addAll(logList);
            mDeviceLogAdapter.notifyDataSetChanged();
        }else {
            mDataSource.addAll(logList);
            mDeviceLogAdapter.notifyItemRangeInserted(offset, logList.size());
        }
    }


    private void initRecyerList() {
        mDeviceLogAdapter = new SimpleRvAdapter.Builder<DeviceLog>(this)
                .dataSource( mDataSource)
                .overrideHeight(160)
                .itemLayout(R.layout.item_device_log_view)
                .whenConvert((adapter, holder, log, position) -> {
                    // getTimestamp is read as milliseconds since the epoch, as new Date(long)
                    // expects.
                    holder.setText(R.id.tv_time, Dates.dateToString(new Date(log.getTimestamp()),"yyyy-MM-dd HH:mm:ss"));
                    // States 2, 3 and 4 set their own icon and text. Any other state gets the
                    // layout's default icon and no text.
                    if (log.getToState()==2){
                        holder.setImageResource(R.id.img_head, R.mipmap.img_monitor_online);
                        holder.setText(R.id.tv_describe, "设备上线");
                    }else if(log.getToState()==3){
                        holder.setImageResource(R.id.img_head, R.mipmap.ing_monitor_caution);
                        holder.setText(R.id.tv_describe, "设备异常断线");
                    }else if (log.getToState()==4){
                        holder.setImageResource(R.id.img_head, R.mipmap.img_monitor_default);
                        holder.setText(R.id.tv_describe, "设备在维修");
                    }else {
                        holder.setImageResource(R.id.img_head, R.mipmap.img_monitor_default);
                        holder.setText(R.id.tv_describe, "");
                    }
                })
                .build();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_status.setLayoutManager(manager);
        recycler_status.setAdapter(mDeviceLogAdapter);
        pull_refresh.setRefreshListener(this);
    }

    @Override
    public void pullRefreshFinish() {
        // Both indicators are stopped because this one callback ends either a refresh or a load
        // more.
        pull_refresh.refreshFinished();
        pull_refresh.loadMoreFinished();
    }

    @Override
    public void refreshFinished() {
        // A refresh restarts paging from the top, so both counters go back to zero. Before the
        // details have arrived there is no device to ask for, so the indicator just stops.
        offset = 0;
        count = 0;
        if (device == null) {
            pullRefreshFinish();
            return;
        }
        getPresenter().doGetDeviceLog(device.getId(), offset);
    }

    @Override
    public void loadMoreFinished() {
        // This assumes every earlier page was full. With 52 entries loaded, count goes from 0 to 1
        // and offset becomes 52, equal to the size, so it stays. With only 30 loaded, offset 52
        // differs, so count drops back to 0 and offset becomes 30, asking for the entries right
        // after the last one held.
        offset = ++count*limit;
        if (offset!=mDataSource.size()){
            count--;
            offset = mDataSource.size();
        }
        if (device == null) {
            pullRefreshFinish();
            return;
        }
        getPresenter().doGetDeviceLog(device.getId(), offset);
    }
}
