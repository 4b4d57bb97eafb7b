/*
 * Shows the staff editing layout with no behavior: initView is empty, so nothing is bound or
 * loaded.
 */
package com.soldaro.treasureguest2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.soldaro.treasureguest2.R;

public class EditStaffActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_staff);
        initView();
    }

    private void initView() {

    }
}
