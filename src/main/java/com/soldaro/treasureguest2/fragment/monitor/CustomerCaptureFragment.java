/*
 * Displays captures as a pull-to-refresh list whose data comes from a host rather than from its
 * own queries. The host registers an OnUpdateRefreshListener, a pull asks it for data at an
 * offset, and the host pushes results back through refreshData, loadMoreData or face1vnRefresh,
 * each of which also ends the refresh state. A tap opens CustomerDetailActivity with the tapped
 * Capture under the key customer.
 */
package com.soldaro.treasureguest2.fragment.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.soldaro.soldaro_app_base.base.BaseFragment;
import cn.soldaro.soldaro_app_base.util.Dates;

import com.soldaro.frecyclerview.recyclerview.adapter.SimpleRvAdapter;
import com.soldaro.frecyclerview.recyclerview.base.ViewHolder;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.activity.CustomerDetailActivity;
import com.soldaro.treasureguest2.bean.FaceSearchBean;
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.interfaces.OnUpdateRefreshListener;
import com.soldaro.treasureguest2.uicomponent.pullrefresh.PullRefreshLayout;
import com.soldaro.treasureguest2.utils.ConvertType;
import com.soldaro.treasureguest2.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Capture list of the monitor screen. Pull down and pull up ask the host for data through
 * OnUpdateRefreshListener (offset 0 or the current list size); the host answers with refreshData
 * or loadMoreData.
 */
public class CustomerCaptureFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener {

    private PullRefreshLayout refresh_layout;
    private RecyclerView recycler_capture;
    private SimpleRvAdapter<Capture> mAdapter;
    private List<Capture> mDataSource = new ArrayList<>();
    /**
     * Null until the host calls setOnUpdateRefreshListener; pulls made before then request
     * nothing.
     */
    private OnUpdateRefreshListener onUpdateRefreshListener;

    public void setOnUpdateRefreshListener(OnUpdateRefreshListener listener) {
        this.onUpdateRefreshListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_capture, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh_layout = view.findViewById(R.id.refresh_layout);
        recycler_capture = view.findViewById(R.id.recycler_capture);
        mAdapter = new SimpleRvAdapter.Builder<Capture>(getActivity()).dataSource(mDataSource)
                .overrideHeight(160)
                .itemLayout(R.layout.item_capture_customer).whenConvert(new SimpleRvAdapter.Converter<Capture>() {
                    @Override
                    public void convert(RecyclerView.Adapter<ViewHolder> adapter, ViewHolder holder, Capture data, int position) {
                        // The icon is set first and the face loaded only when a URL exists, so a
                        // recycled row without a URL keeps the icon instead of the previous row's
                        // face.
                        holder.setImageResource(R.id.img_head, R.mipmap.ic_launcher);
                        ImageView img_head = holder.getView(R.id.img_head);
                        if (!TextUtils.isEmpty(data.getFullFaceUrl())) {
                            GlideUtils.displayImageRect(data.getFullFaceUrl(), img_head);
                        }
                        holder.setText(R.id.tv_store_name, data.getStoreName());
                        // Face-search matches are persons, not captures: they carry no time.
                        holder.setText(R.id.tv_time, data.getTimestamp() > 0
                                ? Dates.dateToString(new Date(data.getTimestamp()), "yyyy-MM-dd HH:mm:ss") : "");
                        holder.setVisibility(R.id.img_vip, View.GONE);
                        holder.setVisibility(R.id.tv_level, View.VISIBLE);
                        // img_vip is always hidden and the level text always shown, carrying the
                        // type label from ConvertType.
                        holder.setText(R.id.tv_level, ConvertType.personTypeConvert(data.getPersonType()));
                        // Name, gender and age joined by slashes; a capture wrapped around a
                        // Person without a birthday shows age 0.
                        holder.setText(R.id.tv_info, ConvertType.getNameIfNull(data.getPersonName()) + "/" + ConvertType.genderConvert(data.getGender()) + "/" + data.getAge());
                    }
                }).setOnItemClickListener(new SimpleRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter<ViewHolder> adapter, View itemView, int position) {
                        Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
                        // The Capture itself is the extra; being Parcelable, it can travel in the
                        // Intent.
                        intent.putExtra("customer", mDataSource.get(position));
                        startActivity(intent);
                    }
                }).build();
        recycler_capture.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_capture.setAdapter(mAdapter);
        refresh_layout.setRefreshListener(this);
    }

    //下拉刷新
    @Override
    public void refreshFinished() {
        if (onUpdateRefreshListener != null) {
            onUpdateRefreshListener.updateRefresh(0);
        }
    }

    //上拉加载
    @Override
    public void loadMoreFinished() {
        if (onUpdateRefreshListener != null) {
            // The current size is the offset, so items already shown are skipped: with 20 loaded,
            // the host is asked for items from index 20.
            onUpdateRefreshListener.updateRefresh(mDataSource.size());
        }
    }

    public void refreshData(List<Capture> list) {
        // Replaces the list in place; if the adapter is not built yet the list is still updated
        // and only the redraw is skipped.
        mDataSource.clear();
        mDataSource.addAll(list);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        stopRefresh();
    }

    public void loadMoreData(List<Capture> list) {
        int oldSize = mDataSource.size();
        mDataSource.addAll(list);
        if (mAdapter != null) {
            // Notifies only the appended range: with 20 shown and 10 loaded, positions 20 to 29
            // are inserted without rebinding the first 20.
            mAdapter.notifyItemRangeInserted(oldSize, list.size());
        }
        stopRefresh();
    }

    /**
     * Shows the persons a face search matched, best first, in place of the captures.
     */
    public void face1vnRefresh(List<FaceSearchBean> list) {
        List<Capture> captures = new ArrayList<>();
        for (FaceSearchBean bean : list) {
            Person person = bean.getMatchedObject().getPerson();
            Capture capture = new Capture(person);
            // The Person constructor of Capture copies no age, so it is computed from the birthday
            // here; timestamp stays 0 and the row shows no time.
            capture.setAge(person.getAgeByBirthday());
            captures.add(capture);
        }
        // Goes through refreshData, so the matches replace the whole list and the next pull-up
        // offset counts them.
        refreshData(captures);
    }

    private void stopRefresh() {
        // refresh_layout is null before onViewCreated, so data delivered earlier leaves it alone.
        if (refresh_layout != null) {
            // Both states are ended because any of the three update methods can answer either
            // gesture.
            refresh_layout.refreshFinished();
            refresh_layout.loadMoreFinished();
        }
    }
}
