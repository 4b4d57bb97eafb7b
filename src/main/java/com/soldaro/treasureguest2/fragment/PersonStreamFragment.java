/*
 * Shows one of three customer-statistics charts in a shared container, with a coloured header and
 * two buttons that name the other charts. onInitView adds all three chart fragments and then calls
 * the presenter's start. The presenter drives the display through initChoiceItemView, which reads
 * entry 0 as the current chart and entries 1 and 2 as the alternatives. Tapping an alternative
 * sends its name, the current title and its slot number (1 or 2) to the presenter's clickItem.
 */
package com.soldaro.treasureguest2.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterFragment;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.chart.ChoiceItem;
import com.soldaro.treasureguest2.contract.PersonStreamContract;
import com.soldaro.treasureguest2.fragment.person.AgeFragment;
import com.soldaro.treasureguest2.fragment.person.CustomerRadioFragment;
import com.soldaro.treasureguest2.fragment.person.CustomerStayFragment;
import com.soldaro.treasureguest2.presenter.PersonStreamPresenter;

public class PersonStreamFragment extends PresenterFragment<PersonStreamContract.Presenter> implements PersonStreamContract.View {


    private TextView tv_title;
    private TextView tv_tip;
    private TextView tv_one;
    private TextView tv_two;
    private FrameLayout fl_content;
    private View view_one;
    private View view_two;
    private RelativeLayout fl_up;
    private RelativeLayout rl_one;
    private RelativeLayout rl_two;
    @NonNull
    @Override
    protected PersonStreamContract.Presenter onCreatePresenter() {
        return new PersonStreamPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_person_stream_view;
    }

    @Override
    protected void onInitView(@Nullable Bundle savedInstanceState) {
        tv_title = $(R.id.tv_title);
        tv_tip = $(R.id.tv_tip);
        tv_one = $(R.id.tv_one);
        tv_two = $(R.id.tv_two);
        fl_content = $(R.id.fl_content);
        view_one = $(R.id.view_one);
        view_two = $(R.id.view_two);
        fl_up = $(R.id.fl_up);
        rl_one = $(R.id.rl_one);
        rl_two = $(R.id.rl_two);
        // The labels are read at tap time, so they reflect the last initChoiceItemView call.
        rl_one.setOnClickListener(view -> getPresenter().clickItem(tv_one.getText().toString(),tv_title.getText().toString(),1));
        rl_two.setOnClickListener(view -> getPresenter().clickItem(tv_two.getText().toString(),tv_title.getText().toString(),2));
        ageFragment = new AgeFragment();
        customerStayFragment = new CustomerStayFragment();
        customerRadioFragment = new CustomerRadioFragment();
        // All three charts are added to the same container before start, so switchFragment can
        // choose among them.
        addFragment(R.id.fl_content,customerStayFragment);
        addFragment(R.id.fl_content,customerRadioFragment);
        addFragment(R.id.fl_content,ageFragment);
        getPresenter().start();
    }

    private AgeFragment ageFragment;

    private CustomerStayFragment customerStayFragment;

    private CustomerRadioFragment customerRadioFragment;

    @Override
    public void initChoiceItemView(ChoiceItem[] choiceItems) {
        // The array needs at least three entries; entry 0 colours the status bar, the header and
        // the title.
        StatusBarCompat.setStatusBarColor(getActivity(), choiceItems[0].getColor(), true);
        fl_up.setBackgroundColor(choiceItems[0].getColor());
        tv_title.setText(choiceItems[0].getItemName());
        tv_title.setBackgroundColor(choiceItems[0].getColor());
        tv_tip.setText(choiceItems[0].getItemDescribe());
        tv_one.setText(choiceItems[1].getItemName());
        view_one.setBackgroundColor(choiceItems[1].getColor());
        tv_two.setText(choiceItems[2].getItemName());
        view_two.setBackgroundColor(choiceItems[2].getColor());
        // The chart is chosen by exact title text, and the matching fragment is always passed
        // first; an unmatched title leaves the container as it is.
        switch (choiceItems[0].getItemName()){
            case "顾客年龄分布":
                switchFragment(ageFragment,customerRadioFragment,customerStayFragment);
                break;
            case "顾客停留时长":
                switchFragment(customerStayFragment,ageFragment,customerRadioFragment);
                break;
            case "顾客比例饼状图":
                switchFragment(customerRadioFragment,ageFragment,customerStayFragment);
                break;
        }

    }
}
