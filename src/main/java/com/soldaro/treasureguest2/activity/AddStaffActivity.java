/*
 * Shows the add-staff layout with a coloured status bar and the title "添加员工" (add staff).
 */
package com.soldaro.treasureguest2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;

public class AddStaffActivity extends AppCompatActivity {
    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar),true);
        initView();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("添加员工");
    }
}
