/*
 * Hosts three fragments (chart, monitor and manager) in one container and switches among them from
 * three custom tab areas, restyling icons and labels on each click. onCreate builds the views and
 * fragments, starts the presenter and starts MessageNotificationService. The presenter asks for
 * permissions through request_permission and gets the results through onRequestPermissionsResult.
 * The red message badge depends on the message_come preference and on
 * MessageMindUtils.isMessageMind, checked in initView, showMessageMind, onResume and the manager
 * tab.
 */
package com.soldaro.treasureguest2.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.base.BaseFragment;
import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;
import cn.soldaro.soldaro_app_base.util.Prefs;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.contract.MainContract;
import com.soldaro.treasureguest2.fragment.ChartFragment;
import com.soldaro.treasureguest2.fragment.ManagerFragment;
import com.soldaro.treasureguest2.fragment.MonitorFragment;
import com.soldaro.treasureguest2.presenter.MainPresenter;
import com.soldaro.treasureguest2.service.MessageNotificationService;
import com.soldaro.treasureguest2.uicomponent.navigation.BottomNavigationBean;
import com.soldaro.treasureguest2.uicomponent.navigation.NavigationView;
import com.soldaro.treasureguest2.utils.MessageMindUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends PresenterActivity<MainContract.Presenter>
		implements MainContract.View ,View.OnClickListener{

	private RelativeLayout rl_manager;
	private RelativeLayout rl_monitor;
	private RelativeLayout rl_chart_img;
	private ImageView img_chart_second;
	private ImageView img_manager;
	private ImageView img_monitor_bg;
	private ImageView img_dot_blue;
	private TextView tv_chart;
	private TextView tv_manager;
	private TextView tv_monitor;
	private FrameLayout fl_layout;
	private NavigationView bnv_view;

	private List<BottomNavigationBean> dataSource = new ArrayList<>();

	/**
	 * Indexed by tab position, 0 chart, 1 monitor and 2 manager, matching the positions chosen in
	 * onClick.
	 */
	private List<BaseFragment> listFragments = new ArrayList<>();
	private FragmentManager mFragmentManager;
	/**
	 * Index of the fragment now in fl_layout; it starts at 0, so the chart fragment is shown
	 * first.
	 */
	private int currentPosition = 0;
    private View view_red_warning;

    @Override
	@NonNull
	protected MainContract.Presenter onCreatePresenter() {
		return new MainPresenter(this);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
		initView();
		getPresenter().start();
        //启动消息服务
        startService(new Intent(this, MessageNotificationService.class));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result to the presenter, which chooses the request codes passed to
		// request_permission.
		getPresenter().process_request_permission_result(requestCode, permissions, grantResults);
	}

	@Override
	public void request_permission(int code, String... strings) {
		ActivityCompat.requestPermissions(MainActivity.this, strings, code);
	}

	@Override
	public void showMessageMind() {
		// Only ever makes the badge visible; hiding it is left to onResume and the manager tab.
		if(MessageMindUtils.isMessageMind(this)){
			view_red_warning.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//预设置消息提示收到而没点击的状态
		if(!Prefs.getBoolean(this,"message_come",false)){
			view_red_warning.setVisibility(View.GONE);
		}
	}

	private void initView() {
        view_red_warning = $(R.id.view_red_warning);
        // Both the message_come flag and MessageMindUtils.isMessageMind must be true for the badge
        // to show at startup.
        if(Prefs.getBoolean(this,"message_come",false) && MessageMindUtils.isMessageMind(this))
        view_red_warning.setVisibility(View.VISIBLE);

		rl_chart_img = $(R.id.rl_chart_img);
		rl_manager = $(R.id.rl_manager);
		rl_monitor = $(R.id.rl_monitor);
		
		img_chart_second = $(R.id.img_chart_second);
		img_manager = $(R.id.img_manager);
		img_monitor_bg = $(R.id.img_monitor_bg);
		img_dot_blue = $(R.id.img_dot_blue);


		tv_chart = $(R.id.tv_chart);
		tv_manager = $(R.id.tv_manager);
		tv_monitor = $(R.id.tv_monitor);

		rl_chart_img.setOnClickListener(this);
		rl_manager.setOnClickListener(this);
		rl_monitor.setOnClickListener(this);

		fl_layout = $(R.id.fl_layout);

		listFragments.add(new ChartFragment());
		listFragments.add(new MonitorFragment());
		listFragments.add(new ManagerFragment());
		// Must run after the list is filled, since it reads listFragments at currentPosition.
		initFragmentManager();
	}

	private void initFragmentManager() {
		mFragmentManager = getSupportFragmentManager();
		// replace drops whatever fl_layout already holds and shows the fragment at position 0.
		mFragmentManager.beginTransaction().replace(R.id.fl_layout, listFragments.get(currentPosition)).commit();
	}

    @Override
    public void onClick(View v) {
        //先把所有图片换成没有点击的状态
        tv_chart.setTextColor(getResources().getColor(R.color.gray3));
        tv_manager.setTextColor(getResources().getColor(R.color.gray3));
        tv_monitor.setTextColor(getResources().getColor(R.color.gray3));
        img_chart_second.setImageResource(R.mipmap.sector_white);
        img_dot_blue.setVisibility(View.GONE);
        img_monitor_bg.setImageResource(R.mipmap.monitor_default);
        img_manager.setImageResource(R.mipmap.setting_white);

        // All three tabs were reset above, and only the matching branch restyles its own tab, so
        // only the clicked tab looks selected afterwards.
        int id = v.getId();
        int position;
        switch (id){
            case R.id.rl_chart_img:position = 0;
                img_chart_second.setImageResource(R.mipmap.sector_blue);
				ObjectAnimator animator = ObjectAnimator.ofFloat(rl_chart_img, "rotation", 0f, 360f);  //第二张图旋转
				animator.setDuration(1000);
				animator.start();
                tv_chart.setTextColor(getResources().getColor(R.color.statusBar));
                break;

            case R.id.rl_monitor:
                position = 1;
                img_monitor_bg.setImageResource(R.mipmap.monitor_bg);
                img_dot_blue.setVisibility(View.VISIBLE);

				ObjectAnimator animator2 = ObjectAnimator.ofFloat(img_dot_blue, "alpha",0f,  1f);  //点的由浅色变蓝
				animator2.setDuration(1000);
				animator2.start();
                tv_monitor.setTextColor(getResources().getColor(R.color.statusBar));
                break;
            case R.id.rl_manager:
                position = 2;
                img_manager.setImageResource(R.mipmap.setting_blue);

				ObjectAnimator animator3 = ObjectAnimator.ofFloat(img_manager, "rotation", 0f, 100f);  //设置图标旋转
				animator3.setDuration(1000);
				animator3.start();

                tv_manager.setTextColor(getResources().getColor(R.color.statusBar));
                //预设置消息提示收到而没点击的状态
				if(!Prefs.getBoolean(this,"message_come",false)){
					view_red_warning.setVisibility(View.GONE);
				}
                break;

            // An unknown view id maps to position 0 without restyling any tab.
            default:position = 0;
        }
        if (mFragmentManager != null) {
            // Clicking the already-selected tab replays its animation and styling but runs no
            // transaction. Otherwise, going for example from chart (0) to monitor (1), the old
            // fragment is hidden, fl_layout is replaced with the new one and currentPosition
            // becomes 1.
            if (currentPosition != position) {
                mFragmentManager.beginTransaction().hide(listFragments.get(currentPosition))
                        .replace(R.id.fl_layout, listFragments.get(position)).commit();
                currentPosition = position;
            }
        }
    }
}
