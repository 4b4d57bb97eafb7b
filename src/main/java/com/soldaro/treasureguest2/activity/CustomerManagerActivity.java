/*
 * Shows three customer lists (new, frequent and VIP) as pages of a ViewPager with a tab row above
 * it, plus a search button that opens SearchCustomerActivity. A tab click moves the pager to that
 * tab's page. The pager's selection callback then restyles the tab row, so clicks and swipes both
 * end in onPageSelected. The page indices 0, 1 and 2 are shared by the fragment list, the click
 * handler and the restyling code, and must stay in the same order in all three.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.base.BaseFragment;
import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.contract.CustomerManagerContract;
import com.soldaro.treasureguest2.fragment.manager.FrequenterCustomerFragment;
import com.soldaro.treasureguest2.fragment.manager.NewCustomerFragment;
import com.soldaro.treasureguest2.fragment.manager.VIPCustomerFragment;
import com.soldaro.treasureguest2.presenter.CustomerManagerPresenter;

import java.util.ArrayList;
import java.util.List;

public class CustomerManagerActivity extends PresenterActivity<CustomerManagerContract.Presenter> implements ViewPager.OnPageChangeListener, CustomerManagerContract.View, View.OnClickListener{

    private ImageView img_back;

    private LinearLayout ll_new_customer;

    private LinearLayout ll_frequenter_customer;

    private LinearLayout ll_vip_customer;

    private TextView tv_new_customer;

    private TextView tv_frequent_customer;

    private TextView tv_vip_customer;

    private TextView tv_title;

    private ImageView img_search;

    private View view_vip;

    private View view_frequent;

    private View view_new_line;

    private ViewPager view_pager;

    /**
     * Pages in pager order. The adapter hands out these same instances, so index 0 is new, 1
     * frequent and 2 VIP customers, matching onClick and onPageSelected.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manager);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        initView();
    }

    @NonNull
    @Override
    protected CustomerManagerContract.Presenter onCreatePresenter() {
        return new CustomerManagerPresenter(this);
    }

    private void initView(){
        img_back = $(R.id.img_back);
        img_back.setOnClickListener(v -> CustomerManagerActivity.this.finish());
        ll_new_customer = $(R.id.ll_new_customer);
        ll_new_customer.setOnClickListener(this);
        ll_frequenter_customer = $(R.id.ll_frequenter_customer);
        ll_frequenter_customer.setOnClickListener(this);
        ll_vip_customer = $(R.id.ll_vip_customer);
        ll_vip_customer.setOnClickListener(this);
        tv_new_customer = $(R.id.tv_new_customer);
        tv_frequent_customer = $(R.id.tv_frequent_customer);
        tv_vip_customer = $(R.id.tv_vip_customer);
        view_new_line = $(R.id.view_new_line);
        view_frequent = $(R.id.view_frequent);
        view_vip = $(R.id.view_vip);

        // The order of these adds sets the page index of each list. Changing it requires changing
        // the indices in onClick and onPageSelected too.
        fragmentList.add(new NewCustomerFragment());
        fragmentList.add(new FrequenterCustomerFragment());
        fragmentList.add(new VIPCustomerFragment());

        view_pager = findViewById(R.id.view_pager);
        tv_title = findViewById(R.id.tv_title);
        img_search = findViewById(R.id.img_other);
        img_search.setVisibility(View.VISIBLE);
        img_search.setImageResource(R.mipmap.img_search);
        tv_title.setText("编辑访客");
        img_search.setOnClickListener(v -> {
            Intent intent = new Intent(CustomerManagerActivity.this, SearchCustomerActivity.class);
            startActivity(intent);
        });
        // The listener is registered before the adapter, so every later change of page, by swipe
        // or by setCurrentItem, restyles the tabs. Nothing here styles the tabs at start, so their
        // look before the first page change comes from the layout.
        view_pager.addOnPageChangeListener(this);
        // The adapter reads fragmentList on each call, so the list must be filled before this
        // point. getCount gives 3 here.
        view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one tab is highlighted. The selected one gets a white background, black text and
        // a visible underline; the other two get blue2, gray text and an invisible underline.
        // INVISIBLE rather than GONE keeps each underline's space, so the tab row does not shift.
        // Any position outside 0..2 leaves the styling unchanged.
        if (position==0){
            ll_new_customer.setBackgroundResource(R.color.white);
            ll_frequenter_customer.setBackgroundResource(R.color.blue2);
            ll_vip_customer.setBackgroundResource(R.color.blue2);
            tv_new_customer.setTextColor(getResources().getColor(R.color.black));
            tv_frequent_customer.setTextColor(getResources().getColor(R.color.gray));
            tv_vip_customer.setTextColor(getResources().getColor(R.color.gray));
            view_new_line.setVisibility(View.VISIBLE);
            view_frequent.setVisibility(View.INVISIBLE);
            view_vip.setVisibility(View.INVISIBLE);
        }else if (position == 1){
            ll_new_customer.setBackgroundResource(R.color.blue2);
            ll_frequenter_customer.setBackgroundResource(R.color.white);
            ll_vip_customer.setBackgroundResource(R.color.blue2);
            tv_new_customer.setTextColor(getResources().getColor(R.color.gray));
            tv_frequent_customer.setTextColor(getResources().getColor(R.color.black));
            tv_vip_customer.setTextColor(getResources().getColor(R.color.gray));
            view_new_line.setVisibility(View.INVISIBLE);
            view_frequent.setVisibility(View.VISIBLE);
            view_vip.setVisibility(View.INVISIBLE);
        }else if (position == 2){
            ll_new_customer.setBackgroundResource(R.color.blue2);
            ll_frequenter_customer.setBackgroundResource(R.color.blue2);
            ll_vip_customer.setBackgroundResource(R.color.white);
            tv_new_customer.setTextColor(getResources().getColor(R.color.gray));
            tv_frequent_customer.setTextColor(getResources().getColor(R.color.gray));
            tv_vip_customer.setTextColor(getResources().getColor(R.color.black));
            view_new_line.setVisibility(View.INVISIBLE);
            view_frequent.setVisibility(View.INVISIBLE);
            view_vip.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Each tab maps to its page index, and passing true animates the move. The restyling then
        // happens in onPageSelected, not here. Clicks from any other view fall through with no
        // effect.
        switch (v.getId()){
            case R.id.ll_frequenter_customer:
                view_pager.setCurrentItem(1, true);
                break;

            case R.id.ll_new_customer:
                view_pager.setCurrentItem(0, true);
                break;

            case R.id.ll_vip_customer:
                view_pager.setCurrentItem(2, true);
                break;
        }
    }

    @Override
    public void showLoading(String rawMessage) {

    }

    @Override
    public void hideLoading() {

    }
}
