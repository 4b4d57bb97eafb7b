/*
 * Settings screen. Some rows only show a notice toast, others open the message settings, password
 * change or about screens, and there is a back button and a logout row. Logout blanks the stored
 * session values, stops the message server, clears the application token and restarts at the login
 * screen in a fresh task.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldaro.soldaro_app_base.util.Prefs;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.SoldaroApplication;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.broadcast.MessageServerManager;

public class SettingActivity extends AppCompatActivity {
    private ImageView img_back;
    private RelativeLayout rl_setting;
    private TextView tv_title;
    private RelativeLayout rl_gesture_password;
    private RelativeLayout rl_check_update;
    private RelativeLayout rl_update_password;
    private RelativeLayout rl_msg_setting;
    private RelativeLayout rl_login_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        initView();
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        rl_setting = findViewById(R.id.rl_setting);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("设置");

        //手势密码
        rl_gesture_password = findViewById(R.id.rl_gesture_password);
        // The gesture password row and the update check row only show a toast; nothing else
        // happens.
        rl_gesture_password.setOnClickListener(v -> {
            Toast.makeText(SettingActivity.this, "暂不开放此功能,敬请期待！", Toast.LENGTH_SHORT).show();
        });
        //检查更新
        rl_check_update = findViewById(R.id.rl_check_update);
        rl_check_update.setOnClickListener(v -> {
            Toast.makeText(SettingActivity.this, "暂无更新", Toast.LENGTH_SHORT).show();
        });
        //消息设置
        rl_msg_setting = findViewById(R.id.rl_msg_setting);
        rl_msg_setting.setOnClickListener(v -> {
            startActivity(new Intent(SettingActivity.this, MessageMindSettingActivity.class));
        });
        //修改密码
        rl_update_password = findViewById(R.id.rl_update_password);
        rl_update_password.setOnClickListener(v->{
            startActivity(new Intent(SettingActivity.this,UpdatePasswordActivity.class));
        });
        //关于我们
        rl_setting.setOnClickListener(v -> {
            startActivity(new Intent(SettingActivity.this, AboutMinshlaikeActivity.class));
        });
        img_back.setOnClickListener(v -> {
            finish();
        });
        //退出登录
        rl_login_out = findViewById(R.id.rl_login_out);
        rl_login_out.setOnClickListener(v -> {
            //退出登录,重置密码为空
            finish();
            // finish() only schedules the screen to close, so the cleanup below still runs. The
            // message_come flag, token and token time are blanked before the message server is
            // told to stop.
            Prefs.put(SettingActivity.this, "message_come", false);
            Prefs.put(SettingActivity.this, "token","");
            Prefs.put(SettingActivity.this, "TOKEN_TIME", "");
            MessageServerManager.notifyMessageServerStop(SettingActivity.this);
            Prefs.put(SettingActivity.this, "password", "");
            // The token held by the application is cleared as well as the stored preference.
            SoldaroApplication.setToken("");
            Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the existing task, so pressing back on the
            // login screen cannot return to screens from the ended session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }
}
