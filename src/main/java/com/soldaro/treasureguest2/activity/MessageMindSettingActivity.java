/*
 * Settings screen whose five switches mirror five boolean preferences: ENABLE_NEW, ENABLE_OLD,
 * ENABLE_VIP, ENABLE_BLACK_LIST and ENABLE_DEVICE. initView reads each key and sets the matching
 * switch. Only after that does initListener attach listeners that write each change straight back
 * to the same key through Prefs. The activity keeps no copy of the values; the stored preferences
 * are what persists and what other code reads.
 */
package com.soldaro.treasureguest2.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.base.BaseActivity;
import cn.soldaro.soldaro_app_base.util.Prefs;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.uicomponent.SwitchButton;

public class MessageMindSettingActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView img_back;
	private SwitchButton vip_switch_button;
	private SwitchButton new_switch_button;
	private SwitchButton old_switch_button;
	private SwitchButton switch_button_black_list;
	private SwitchButton device_switch_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_mind_setting);
		StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statusBar),true);
		initView();
	}

	private void initView() {
		img_back = $(R.id.img_back);
		img_back.setOnClickListener((view)->finish());
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText("消息提醒设置");

		new_switch_button = $(R.id.new_switch_button);
		old_switch_button = $(R.id.old_switch_button);
		vip_switch_button = $(R.id.vip_switch_button);
		switch_button_black_list = $(R.id.switch_button_black_list);
		device_switch_button = $(R.id.device_switch_button);

		// A key that was never written reads as false, so every switch starts off on first use.
		boolean enable_new = Prefs.getBoolean(this,"ENABLE_NEW",false);
		boolean enable_old = Prefs.getBoolean(this,"ENABLE_OLD",false);
		boolean enable_vip = Prefs.getBoolean(this,"ENABLE_VIP",false);
		boolean enable_black_list = Prefs.getBoolean(this,"ENABLE_BLACK_LIST",false);
		boolean enable_device = Prefs.getBoolean(this,"ENABLE_DEVICE",false);

		new_switch_button.setChecked(enable_new);
		old_switch_button.setChecked(enable_old);
		vip_switch_button.setChecked(enable_vip);
		switch_button_black_list.setChecked(enable_black_list);
		device_switch_button.setChecked(enable_device);

		// Called after setChecked, so the stored values load while no listener is registered and
		// nothing is written back during setup.
		initListener();  //初始化设置监听器


	}

	private void initListener() {
		// Writes true when checked and false when not, so after any change the stored value equals
		// the switch state.
		vip_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
				if(isChecked){
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_VIP",true);
				}else{
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_VIP",false);
				}
			}
		});

		new_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
				if(isChecked){
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_NEW",true);
				}else{
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_NEW",false);
				}
			}
		});

		old_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
				if(isChecked){
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_OLD",true);
				}else{
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_OLD",false);
				}
			}
		});

		// The blacklist switch persists under ENABLE_BLACK_LIST, the same key read in initView.
		switch_button_black_list.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
				if(isChecked){
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_BLACK_LIST",true);
				}else{
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_BLACK_LIST",false);
				}
			}
		});

		new_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
				if(isChecked){
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_NEW",true);
				}else{
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_NEW",false);
				}
			}
		});

		// The device switch persists under ENABLE_DEVICE; the write happens at once, with no
		// separate save step when the screen closes.
		device_switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
				if(isChecked){
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_DEVICE",true);
				}else{
					Prefs.put(MessageMindSettingActivity.this,"ENABLE_DEVICE",false);
				}
			}
		});
	}
}
