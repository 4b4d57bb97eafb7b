/*
 * Shows one type of person as a four-column grid of face tiles, with each subclass choosing the
 * type. Every time the fragment resumes it queries persons of that type ordered by createTime
 * descending, clears and refills mDataSource in place and notifies the adapter. A tap wraps the
 * tapped Person in a Capture and opens CustomerDetailActivity with it under the key customer.
 */
package com.soldaro.treasureguest2.fragment.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.soldaro.soldaro_app_base.base.BaseFragment;

import com.soldaro.frecyclerview.recyclerview.adapter.SimpleRvAdapter;
import com.soldaro.frecyclerview.recyclerview.base.ViewHolder;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.activity.CustomerDetailActivity;
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;
import com.soldaro.treasureguest2.utils.ConvertType;
import com.soldaro.treasureguest2.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of CustomerManagerActivity: the persons of one type, newest first. A person opens
 * CustomerDetailActivity.
 */
public abstract class CustomerListFragment extends BaseFragment {

    private RecyclerView recycler_customer;
    private SimpleRvAdapter<Person> mAdapter;
    /**
     * The list given to the adapter builder; the query callback mutates this instance rather than
     * assigning a new one.
     */
    private List<Person> mDataSource = new ArrayList<>();

    /**
     * 人员类型(0新访客, 1学生/VIP, 3常访客)
     */
    protected abstract int getPersonType();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_customer = view.findViewById(R.id.recycler_customer);
        // The head view is first set to the launcher icon, then handed to GlideUtils with the face
        // URL, so a recycled tile starts from the icon rather than the previous person's face.
        mAdapter = new SimpleRvAdapter.Builder<Person>(getActivity()).dataSource(mDataSource)
                .itemLayout(R.layout.item_new_customer_view).whenConvert(new SimpleRvAdapter.Converter<Person>() {
                    @Override
                    public void convert(RecyclerView.Adapter<ViewHolder> adapter, ViewHolder holder, Person person, int position) {
                        holder.setText(R.id.tv_name, ConvertType.getNameIfNull(person.getName()));
                        // Gender label, a slash, the age and the 岁 suffix; a person without a
                        // birthday shows age 0 because getAgeByBirthday returns 0.
                        holder.setText(R.id.tv_sex_age, ConvertType.genderConvert(person.getGender()) + "/" + person.getAgeByBirthday() + "岁");
                        holder.setImageResource(R.id.img_head, R.mipmap.ic_launcher);
                        ImageView img_head = holder.getView(R.id.img_head);
                        GlideUtils.displayImageRect(person.getFullFaceUrl(), img_head);
                    }
                }).setOnItemClickListener(new SimpleRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter<ViewHolder> adapter, View itemView, int position) {
                        Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
                        // Wrapped in a Capture, the same extra type CustomerCaptureFragment sends
                        // under customer; only id, face URL, name, gender and type carry over.
                        intent.putExtra("customer", new Capture(mDataSource.get(position)));
                        startActivity(intent);
                    }
                }).build();
        recycler_customer.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recycler_customer.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a person added or edited meanwhile shows.
        doQueryCustomer();
    }

    private void doQueryCustomer() {
        QueryParms parms = new QueryParms();
        parms.equal("type", getPersonType());
        parms.orderDesc("createTime");
        ApiManager.person_query(true, parms, new API.PersonQueryCallback() {
            @Override
            public void onSuccess(List<Person> data, int count) {
                // The reply may arrive after the fragment is detached; isAdded guards both the
                // list update and the toast against that.
                if (isAdded()) {
                    mDataSource.clear();
                    // data replaces the whole list and count is not used, so only what one query
                    // returns is shown; there is no paging here.
                    mDataSource.addAll(data);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponse() {

            }

            @Override
            public void onFailed(String msg, @Nullable Throwable throwable) {
                if (isAdded()) {
                    toast("获取失败:" + msg);
                }
            }
        });
    }
}
