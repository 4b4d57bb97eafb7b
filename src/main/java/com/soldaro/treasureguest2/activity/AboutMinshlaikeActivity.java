/*
 * Shows an "about" screen. It colours the status bar, puts the app's version name after a "版本号:"
 * (version number) label, titles the page "关于我们" (about us), and closes the screen when the back
 * icon is tapped.
 */
package com.soldaro.treasureguest2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.util.Apps;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;

public class AboutMinshlaikeActivity extends AppCompatActivity{

    private TextView tv_soldaro_version;
    private TextView tv_title;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_minshlaike);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar),true);
        tv_soldaro_version = findViewById(R.id.tv_soldaro_version);
        String versionName = Apps.getVersionName(this);
        tv_soldaro_version.setText("版本号:"+versionName);
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
        // Back only finishes this activity; no result is returned to the caller.
        img_back.setOnClickListener((view)-> finish());
    }
}
