/*
 * Shows today's visitor statistics as three charts, each with a two-column legend grid: person
 * type on a rose chart, and gender and age on pie charts. It also shows total capture and visitor
 * counts. onInitView finds the views and asks the presenter for the counts; then each init method
 * builds its legend adapter and requests its statistics for the current day's start-to-end span
 * from DateUtils. The ChartContract.View callbacks turn the returned units into labelled
 * ChartDescription entries and hand them to the chart view, whose result listener then refills the
 * legend list.
 */
package com.soldaro.treasureguest2.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterFragment;
import cn.soldaro.soldaro_app_base.util.Windows;

import com.soldaro.frecyclerview.recyclerview.adapter.SimpleRvAdapter;
import com.soldaro.frecyclerview.recyclerview.base.ViewHolder;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.ChartDescription;
import com.soldaro.treasureguest2.contract.ChartContract;
import com.soldaro.treasureguest2.http.response.ResultStaticsResponse;
import com.soldaro.treasureguest2.presenter.ChartPresenter;
import com.soldaro.treasureguest2.uicomponent.PieChartView;
import com.soldaro.treasureguest2.uicomponent.RoseChartView;
import com.soldaro.treasureguest2.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ChartFragment extends PresenterFragment<ChartContract.Presenter> implements ChartContract.View{

    private PieChartView pie_chart_sex, pie_chart_age;
    private RoseChartView rc_chart_type;
    private TextView tv_capture_all, tv_visitor_count;
    private RecyclerView ry_sex, ry_age , ry_type;
    private SimpleRvAdapter<ChartDescription> typeAdpater, sexAdpater, ageAdpater;
    /**
     * Passed unchanged to every presenter request made by this screen.
     */
    private String timeUnit = "day";
    /**
     * These three lists are the legend adapters' data sources and are also given to the chart
     * views; they are only cleared and refilled, never reassigned.
     */
    private List<ChartDescription> typeList = new ArrayList<>();
    private List<ChartDescription> sexList = new ArrayList<>();
    private List<ChartDescription> ageList = new ArrayList<>();



    @NonNull
    @Override
    protected ChartContract.Presenter onCreatePresenter() {
        return new ChartPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_chart_view;
    }

    @Override
    protected void onInitView(@Nullable Bundle savedInstanceState) {
        tv_capture_all = $(R.id.tv_all);
        tv_visitor_count = $(R.id.tv_visitor);
        getPresenter().staticAllPerson(timeUnit,false,false,false,true,"today");
        // Each init method looks up its chart view before it requests data, because the matching
        // callback writes to that view.
        initSex();
        initAge();
        initType();
    }

    private void initType() {
        rc_chart_type = $(R.id.rc_chart_type);
        ry_type = $(R.id.ry_type);
        int screenW = Windows.getScreenWidth(getActivity());
        typeAdpater = new SimpleRvAdapter.Builder<ChartDescription>(getActivity())
                .dataSource(typeList)
                .overrideHeight(60)
                .overrideWidth(screenW/2)
                .itemLayout(R.layout.item_description_view)
                .whenConvert(new SimpleRvAdapter.Converter<ChartDescription>() {
                    @Override
                    public void convert(RecyclerView.Adapter<ViewHolder> adpater, ViewHolder holder, ChartDescription data, int position) {
                        holder.setText(R.id.tv_value, data.getDesc() + "  " + data.getRadio());
                        holder.setImageResource(R.id.img_tag, data.getImageSrc());
                        System.out.println("initType");
                    }
                }).build();
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        ry_type.setLayoutManager(layoutManager);
        ry_type.setAdapter(typeAdpater);
        // Asks for person-type statistics between today's start and end milliseconds.
        getPresenter().personTypeStatics(timeUnit, DateUtils.getDayStartMilli(System.currentTimeMillis()), DateUtils.getDayEndMilli(System.currentTimeMillis()), true);
    }

    /**
     * Rebuilds the type legend with one entry per returned unit, labelled by person type and
     * carrying its count, and then hands it to the rose chart.
     */
    @Override
    public void initStaticsPersonType(List<ResultStaticsResponse.ResultBean.DataUnitsBean> list) {
        typeList.clear();
        for(ResultStaticsResponse.ResultBean.DataUnitsBean unit: list){
            String desc = "未知";
            // Type 0 is labelled new customer, 1 student, 3 frequent visitor and 4 blacklist; any
            // other value, such as 2, keeps the unknown label.
            switch (unit.getPersonType()){
                case 0:
                    desc = "新客";
                    break;
                case 1:
                    desc = "学生";
                    break;
                case 3:
                    desc = "常访客";
                    break;
                case 4:
                    desc = "黑名单";
                    break;
            }
            ChartDescription chartBean = new ChartDescription(desc, unit.getCount());
            typeList.add(chartBean);
        }
        // When the chart reports its own list back, that list replaces the legend entries. The
        // adapter is refreshed only here, not after the loop above.
        rc_chart_type.setChartResultDataListner(list1 -> {
            typeList.clear();
            typeList.addAll(list1);
            typeAdpater.notifyDataSetChanged();
        });
        rc_chart_type.setList(typeList);
    }

    private void initSex() {
        pie_chart_sex = $(R.id.pie_chart_sex);
        ry_sex = $(R.id.ry_sex);
        int screenW = Windows.getScreenWidth(getActivity());
        sexAdpater = new SimpleRvAdapter.Builder<ChartDescription>(getActivity())
                .dataSource(sexList)
                .overrideHeight(60)
                .overrideWidth(screenW/2)
                .itemLayout(R.layout.item_description_view)
                .whenConvert(new SimpleRvAdapter.Converter<ChartDescription>() {
                    @Override
                    public void convert(RecyclerView.Adapter<ViewHolder> adpater, ViewHolder holder, ChartDescription data, int position) {
                        holder.setText(R.id.tv_value, data.getDesc() + "  " + data.getRadio());
                        holder.setImageResource(R.id.img_tag, data.getImageSrc());
                        System.out.println("initSex");
                    }
                }).build();
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        ry_sex.setLayoutManager(layoutManager);
        ry_sex.setAdapter(sexAdpater);
        // Differs from the request in initAge only in the order of the two trailing flags.
        getPresenter().staticsDistinctAgeOrGender(timeUnit, DateUtils.getDayStartMilli(System.currentTimeMillis()), DateUtils.getDayEndMilli(System.currentTimeMillis()), true, false);
    }

    @Override
    public void initStaticsByGender(List<ResultStaticsResponse.ResultBean.DataUnitsBean> list) {
        sexList.clear();
        for(ResultStaticsResponse.ResultBean.DataUnitsBean unit: list){
            String desc = "未知";
            // Gender 1 is labelled male and 2 female; anything else, including 0, stays unknown.
            switch (unit.getGender()){
                case 1:
                    desc = "男";
                    break;
                case 2:
                    desc = "女";
                    break;
            }
            ChartDescription chartBean = new ChartDescription(desc, unit.getCount());
            sexList.add(chartBean);
        }
        pie_chart_sex.setChartResultDataListner(list1 -> {
            sexList.clear();
            sexList.addAll(list1);
            sexAdpater.notifyDataSetChanged();
        });
        pie_chart_sex.setList(sexList);
    }

    @Override
    public void staticsPersonCount(int allCount, int count) {
        tv_capture_all.setText(String.valueOf(allCount));
        tv_visitor_count.setText(String.valueOf(count));
    }

    private void initAge() {
        pie_chart_age = $(R.id.pie_chart_age);
        ry_age = $(R.id.ry_age);
        int screenW = Windows.getScreenWidth(getActivity());
        ageAdpater = new SimpleRvAdapter.Builder<ChartDescription>(getActivity())
                .dataSource(ageList)
                .overrideHeight(60)
                .overrideWidth(screenW/2)
                .itemLayout(R.layout.item_description_view)
                .whenConvert(new SimpleRvAdapter.Converter<ChartDescription>() {
                    @Override
                    public void convert(RecyclerView.Adapter<ViewHolder> adpater, ViewHolder holder, ChartDescription data, int position) {
                        holder.setText(R.id.tv_value, data.getDesc() + "  " + data.getRadio());
                        holder.setImageResource(R.id.img_tag, data.getImageSrc());
                        System.out.println("initAge");
                    }
                }).build();
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        ry_age.setLayoutManager(layoutManager);
        ry_age.setAdapter(ageAdpater);
        getPresenter().staticsDistinctAgeOrGender(timeUnit, DateUtils.getDayStartMilli(System.currentTimeMillis()), DateUtils.getDayEndMilli(System.currentTimeMillis()), false, true);
    }

    @Override
    public void initStaticsByAage(List<ResultStaticsResponse.ResultBean.DataUnitsBean> list) {
        ageList.clear();
        for(ResultStaticsResponse.ResultBean.DataUnitsBean unit: list){
            // Turns an interval label into a range by dropping brackets and parentheses and
            // replacing the comma with a tilde, so "(20,30]" becomes "20~30".
            String desc = unit.getGeneration().replace("(", "").replace("]", "").replace(",", "~").replace(")", "");
            ChartDescription chartBean = new ChartDescription(desc, unit.getCount());
            ageList.add(chartBean);
        }
        // As with the other charts, the list the pie chart reports back replaces the legend
        // contents before the adapter is refreshed.
        pie_chart_age.setChartResultDataListner(list1 -> {
            ageList.clear();
            ageList.addAll(list1);
            ageAdpater.notifyDataSetChanged();
        });
        pie_chart_age.setList(ageList);
    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }
}
