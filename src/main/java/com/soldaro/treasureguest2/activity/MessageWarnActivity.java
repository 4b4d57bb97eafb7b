/*
 * Shows two locally stored lists, capture records and devices, in two pull-to-refresh panes, with
 * the header tabs choosing which pane is visible. onCreate clears the "message_come" preference
 * and, when opened from a notification, sends the user to login if the saved token is missing or
 * old. initView then builds both adapters and loads the first page of each from DBManager.
 * Pull-to-refresh and load-more share one listener, which picks the list to act on by whether the
 * message pane is visible. Each list is cleared or extended in place, and then its adapter is
 * notified.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.util.Dates;
import cn.soldaro.soldaro_app_base.util.Prefs;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.soldaro.frecyclerview.recyclerview.adapter.SimpleRvAdapter;
import com.soldaro.frecyclerview.recyclerview.base.ViewHolder;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.config.ShareConfig;
import com.soldaro.treasureguest2.db.DBManager;
import com.soldaro.treasureguest2.uicomponent.pullrefresh.PullRefreshLayout;
import com.soldaro.treasureguest2.utils.ConvertType;
import com.soldaro.treasureguest2.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageWarnActivity extends AppCompatActivity implements PullRefreshLayout.OnRefreshListener, View.OnClickListener {

    private PullRefreshLayout message_refresh_layout;
    private PullRefreshLayout device_refresh_layout;
    private RecyclerView message_recycler;
    private RecyclerView device_recycler;
    private ImageView img_back;
    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_device;
    /**
     * Paging offsets passed to DBManager: set to 0 for a first page or refresh, and set to the
     * current list size before a load-more query.
     */
    private int personOffset=0,deviceOffset=0;
    private SimpleRvAdapter<Capture> mMessageAdapter;
    private SimpleRvAdapter<Device> mDeviceAdapter;
    /**
     * The adapters take these lists as their data sources, and item clicks index them by adapter
     * position, so they are only cleared and refilled, never replaced by a new list.
     */
    private List<Capture> mMessageDataSource=new ArrayList<>();
    private List<Device> mDeviceDataSource=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_warn);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        // Opening this screen resets the "message_come" flag before any token check.
        Prefs.put(this,"message_come",false);
        // Only a launch whose intent carries "notify" true checks the token; a normal launch skips
        // straight to initView.
        boolean isNotifyCome=getIntent().getBooleanExtra("notify",false);
        if(isNotifyCome){
            String local_token=Prefs.getString(MessageWarnActivity.this,"token","");
            String token_time=Prefs.getString(MessageWarnActivity.this,"TOKEN_TIME","");
            // The token counts as expired TOKEN_TIMEOUT = 7,200,000 ms (two hours) after
            // TOKEN_TIME. A missing token or time also goes to login. A TOKEN_TIME that is not a
            // decimal number makes Long.valueOf throw NumberFormatException. This activity is not
            // finished, so it stays beneath LoginActivity.
            if(TextUtils.isEmpty(local_token)||TextUtils.isEmpty(token_time)||System.currentTimeMillis()-Long.valueOf(token_time)>=ShareConfig.TOKEN_TIMEOUT){
                Intent intent=new Intent(MessageWarnActivity.this, LoginActivity.class);
                intent.putExtra("notify",true);
                startActivity(intent);
            }
        }
        initView();
    }

    private void initView() {
        img_back=findViewById(R.id.img_back);
        img_back.setOnClickListener(view -> MessageWarnActivity.this.finish());

        tv_message=findViewById(R.id.tv_message);
        tv_device=findViewById(R.id.tv_device);
        tv_message.setOnClickListener(this);
        tv_device.setOnClickListener(this);

        tv_title=findViewById(R.id.tv_title);
        // The title is set in code ("消息记录", message records) rather than taken from the layout.
        tv_title.setText("消息记录");
        message_refresh_layout=findViewById(R.id.message_refresh_layout);
        device_refresh_layout=findViewById(R.id.device_refresh_layout);
        message_recycler=findViewById(R.id.message_recycler);
        device_recycler=findViewById(R.id.device_recycler);
        // Must run after the view lookups above, because both init methods use the refresh layouts
        // and recyclers. initMessage also makes the message pane visible, and the refresh
        // callbacks use that to decide which list is active at start.
        initMessage();
        initDevice();


    }

    private void initDevice() {
        deviceOffset=0;
        // Each device row is bound in whenConvert from its deviceState, with an override height of
        // 160.
        mDeviceAdapter = new SimpleRvAdapter.Builder<>(this)
                .dataSource(mDeviceDataSource)
                .overrideHeight(160)
                .itemLayout(R.layout.item_device_view)
                .whenConvert((adapter, holder, data, position) -> {
                    holder.setText(R.id.tv_store_name,data.getCustomerStoreName());
                    ImageView img_device_state=holder.getView(R.id.img_head);
                    // Any state other than 2, 3 or 5 falls through to the default icon and text.
                    // Only states 3 and 5 show the caution icon and the button.
                    holder.setVisibility(R.id.img_caution,View.GONE);
                    holder.setVisibility(R.id.tv_info,View.GONE);
                    if(data.getDeviceState()==2){ //上线
                        img_device_state.setImageResource(R.mipmap.img_monitor_online);
                        holder.setText(R.id.tv_describe,"已上线");

                    }else if(data.getDeviceState()==3){//异常
                        img_device_state.setImageResource(R.mipmap.ing_monitor_caution);
                        holder.setText(R.id.tv_describe,"已离线");
                        //设置右侧显示为异常
                        holder.setVisibility(R.id.img_caution,View.VISIBLE);
                        holder.setImageResource(R.id.img_caution,R.mipmap.img_caution);
                        // Overwrites the "已离线" text set two lines above, so a state 3 row finally
                        // reads "异常".
                        holder.setText(R.id.tv_describe,"异常");
                        //设置右侧按钮
                        holder.setVisibility(R.id.tv_info,View.VISIBLE);
                        // States 3 and 5 show the same "异常解除" button text, red here and green for
                        // state 5.
                        holder.setText(R.id.tv_info,"异常解除").setTextColor(R.id.tv_info,Color.RED);
                    }else if(data.getDeviceState()==5){ //恢复正常
                        img_device_state.setImageResource(R.mipmap.img_monitor_retreat);
                        holder.setText(R.id.tv_describe,"恢复正常");
                        holder.setVisibility(R.id.img_caution,View.VISIBLE);
                        holder.setImageResource(R.id.img_caution,R.mipmap.img_recover);
                        holder.setText(R.id.tv_describe,"恢复正常");
                        //设置右侧按钮
                        holder.setVisibility(R.id.tv_info,View.VISIBLE);
                        holder.setText(R.id.tv_info,"异常解除").setTextColor(R.id.tv_info,Color.GREEN);
                    }else{ //默认
                        img_device_state.setImageResource(R.mipmap.img_monitor_default);
                        holder.setText(R.id.tv_describe,"默认");
                    }

                })
                .setOnItemClickListener((adapter, view, position) -> {
                    // position indexes mDeviceDataSource directly, and the device serial is sent
                    // under the key "deviceId".
                    Intent intent=new Intent(MessageWarnActivity.this,DeviceManagerActivity.class);
                    intent.putExtra("deviceId",mDeviceDataSource.get(position).getDeviceSerial());
                    startActivity(intent);

                })
                .build();
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this);
        device_recycler.setLayoutManager(linearlayoutManager);
        device_recycler.setAdapter(mDeviceAdapter);
        device_refresh_layout.setRefreshListener(this);
        // Called only after the adapter is attached, so notifyDataSetChanged reaches the recycler.
        initDeviceData();
    }

    private void initMessage() {
        personOffset=0;
        // The device pane keeps the visibility its layout gives it; only the message pane is
        // forced visible here.
        message_refresh_layout.setVisibility(View.VISIBLE);
        mMessageAdapter = new SimpleRvAdapter.Builder<>(this)
                .dataSource(mMessageDataSource)
                .overrideHeight(160)
                .itemLayout(R.layout.item_capture_customer)
                .whenConvert((adapter, holder, data, position) -> {
                    ImageView img_head=holder.getView(R.id.img_head);
                    // If the face URL is null or empty, the pending Glide request on the recycled
                    // view is cleared first; otherwise a late load meant for the row's previous
                    // item could replace the default image.
                    if(!TextUtils.isEmpty(data.getFullFaceUrl())){
                        GlideUtils.displayImageRect(data.getFullFaceUrl(),img_head);
                    }else{
                        Glide.with(img_head).clear(img_head);
                        img_head.setImageResource(R.drawable.mab_drawable_img_default);
                    }
                    holder.setText(R.id.tv_store_name,data.getStoreName());
                    // The timestamp is read as epoch milliseconds by new Date(long) and shown in
                    // local time.
                    holder.setText(R.id.tv_time, Dates.dateToString(new Date(data.getTimestamp()),"yyyy-MM-dd HH:mm:ss"));
                    holder.setImageResource(R.id.img_vip,R.mipmap.vip);
                    holder.setVisibility(R.id.tv_level, View.VISIBLE);
                    holder.setText(R.id.tv_level,ConvertType.personTypeConvert(data.getPersonType()));
                    // img_vip is given the vip image above but then hidden; only tv_level shows
                    // the converted person type.
                    holder.setVisibility(R.id.img_vip,View.GONE);
                    // Shows "name/gender/age"; the name and gender go through ConvertType, and the
                    // age is appended as it is.
                    holder.setText(R.id.tv_info, ConvertType.getNameIfNull(data.getPersonName())+"/"+ConvertType.genderConvert(data.getGender())+"/"+data.getAge())
                    ;

                })
                .setOnItemClickListener((adapter, view, position) -> {
                    Intent intent=new Intent();
                    // The whole Capture record goes to CustomerDetailActivity under "customer", so
                    // Capture must fit one of the Serializable or Parcelable putExtra overloads.
                    intent.putExtra("customer", mMessageDataSource.get(position));
                    intent.setClass(MessageWarnActivity.this,CustomerDetailActivity.class);
                    startActivity(intent);
                })
                .build();
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this);
        message_recycler.setLayoutManager(linearlayoutManager);
        message_recycler.setAdapter(mMessageAdapter);
        message_refresh_layout.setRefreshListener(this);
        initMessageData();
    }

    private void initDeviceData() {
        // Replaces the list with the page at deviceOffset, which initDevice has just set to 0.
        mDeviceDataSource.clear();
        List<Device> tempList= DBManager.queryDeviceTableByOffset(MessageWarnActivity.this,deviceOffset);
        mDeviceDataSource.addAll(tempList);
        mDeviceAdapter.notifyDataSetChanged();


    }

    private void initMessageData() {
        // Same as the device load: clear, fetch the page at personOffset (0 here), then redraw the
        // whole list.
        mMessageDataSource.clear();
        List<Capture> tempList= DBManager.queryCaptureTableByOffset(MessageWarnActivity.this,personOffset);
        mMessageDataSource.addAll(tempList);
        mMessageAdapter.notifyDataSetChanged();


    }

    @Override
    public void refreshFinished() {
        if(message_refresh_layout.getVisibility()==View.VISIBLE){
            mMessageDataSource.clear();
            personOffset=0;
            List<Capture> list= DBManager.queryCaptureTableByOffset(MessageWarnActivity.this,personOffset);
            mMessageDataSource.addAll(list);
            mMessageAdapter.notifyDataSetChanged();
            message_refresh_layout.refreshFinished();
        }else{
            deviceOffset=0;
            mDeviceDataSource.clear();
            List<Device> list= DBManager.queryDeviceTableByOffset(MessageWarnActivity.this,deviceOffset);
            mDeviceDataSource.addAll(list);
            mDeviceAdapter.notifyDataSetChanged();
            device_refresh_layout.refreshFinished();

        }
    }

    @Override
    public void loadMoreFinished() {
        if(message_refresh_layout.getVisibility()==View.VISIBLE){
            // The offset equals the number of rows already loaded. For example, with 20 captures
            // loaded the query starts at 20, and the new rows are inserted at positions 20 to
            // 20+n-1. An empty result inserts a range of 0 items.
            personOffset=mMessageDataSource.size();
            List<Capture> list= DBManager.queryCaptureTableByOffset(MessageWarnActivity.this,personOffset);
            mMessageDataSource.addAll(list);
            mMessageAdapter.notifyItemRangeInserted(personOffset,list.size());
            message_refresh_layout.loadMoreFinished();

        }else{
            // Device load-more works the same way as the capture case, with its offset taken from
            // mDeviceDataSource.
            deviceOffset=mDeviceDataSource.size();
            List<Device> list= DBManager.queryDeviceTableByOffset(MessageWarnActivity.this,deviceOffset);
            mDeviceDataSource.addAll(list);
            mDeviceAdapter.notifyItemRangeInserted(deviceOffset,list.size());
            device_refresh_layout.loadMoreFinished();

        }
    }

    @Override
    public void onClick(View v) {
        // Switching tabs only swaps colors, backgrounds and pane visibility. Nothing is reloaded,
        // so each list keeps its loaded pages and offset, and the refresh callbacks follow
        // whichever pane is now visible.
        switch (v.getId()){
            case R.id.tv_message:
                tv_message.setTextColor(getResources().getColor(R.color.statusBar));
                tv_message.setBackgroundResource(R.drawable.shape_rect_left_white);
                tv_device.setTextColor(getResources().getColor(R.color.white));
                tv_device.setBackgroundResource(R.drawable.shape_rect_right_blue);
                device_refresh_layout.setVisibility(View.GONE);
                message_refresh_layout.setVisibility(View.VISIBLE);

                break;
            case R.id.tv_device:
                tv_device.setTextColor(getResources().getColor(R.color.statusBar));
                tv_device.setBackgroundResource(R.drawable.shape_rect_right_white);
                tv_message.setTextColor(getResources().getColor(R.color.white));
                tv_message.setBackgroundResource(R.drawable.shape_rect_left_blue);
                device_refresh_layout.setVisibility(View.VISIBLE);
                message_refresh_layout.setVisibility(View.GONE);
                break;
        }
    }
}
