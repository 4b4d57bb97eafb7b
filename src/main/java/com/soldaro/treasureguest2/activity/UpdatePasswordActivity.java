/*
 * Runs a two-step password change. In step one the user types the current password; tv_next stores
 * it locally and switches the layout to step two, and nothing is sent to the server yet. In step
 * two, tv_finish checks that both new-password fields are filled and equal, then gives the stored
 * current password and the new one to the presenter. The contract callbacks finish the flow.
 * updateSuccess wipes the stored session and restarts at the login screen. showFirstStep clears
 * every field and returns the layout to step one. Step two depends on checkPassword having set
 * originPassword first.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;
import cn.soldaro.soldaro_app_base.util.Prefs;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.SoldaroApplication;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.contract.UpdatePasswordContract;
import com.soldaro.treasureguest2.presenter.UpdatePasswordPresenter;

public class UpdatePasswordActivity extends PresenterActivity<UpdatePasswordContract.Presenter> implements UpdatePasswordContract.View, View.OnClickListener {

    private ImageView img_back;

    private TextView tv_title;

    private EditText ed_origin_password;

    private EditText ed_new_password;

    private EditText ed_new_password_again;

    private TextView tv_next;

    private TextView tv_finish;

    private RelativeLayout rl_first_step;

    private RelativeLayout rl_second_step;

    private View view_second_circle;

    private TextView tv_second_step;

    private TextView tv_second_text;

    /**
     * Written only by checkPassword and read by showNextStep; showFirstStep does not clear it, but
     * the next pass through step one overwrites it.
     */
    private String originPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        initView();
    }

    @NonNull
    @Override
    protected UpdatePasswordContract.Presenter onCreatePresenter() {
        return new UpdatePasswordPresenter(this);
    }

    /**
     * 校验原始密码
     */
    private void checkPassword() {
        // Trimming makes an all-space entry count as empty and drops leading or trailing spaces
        // from the value that is kept.
        String originPassword = ed_origin_password.getText().toString().trim();
        if (TextUtils.isEmpty(originPassword)) {
            toast("请输入原始密码");
            return;
        }
        // The password is not checked here; it is only held until step two sends it to the
        // presenter along with the new one.
        this.originPassword = originPassword;
        //进入下一步
        rl_first_step.setVisibility(View.GONE);
        rl_second_step.setVisibility(View.VISIBLE);
        // The step-two marker turns blue and its labels take the status bar colour; showFirstStep
        // reverses exactly these three changes.
        view_second_circle.setBackgroundResource(R.drawable.shape_circle_blue);
        tv_second_step.setTextColor(getResources().getColor(R.color.statusBar));
        tv_second_text.setTextColor(getResources().getColor(R.color.statusBar));
    }

    private void initView() {
        view_second_circle = $(R.id.view_second_circle);
        tv_second_step = $(R.id.tv_second_step);
        tv_second_text = $(R.id.tv_second_text);

        tv_finish = $(R.id.tv_finish);
        tv_finish.setOnClickListener(this);

        ed_new_password = $(R.id.ed_new_password);
        ed_new_password_again = $(R.id.ed_new_password_again);

        rl_first_step = $(R.id.rl_first_step);
        rl_second_step = $(R.id.rl_second_step);


        tv_next = $(R.id.tv_next);
        tv_next.setOnClickListener(this);
        ed_origin_password = $(R.id.ed_origin_password);
        img_back = $(R.id.img_back);
        img_back.setOnClickListener(view -> finish());
        tv_title = $(R.id.tv_title);
        tv_title.setText("修改密码");
    }

    /**
     * 显示下一步
     */
    private void showNextStep() {

        // Both entries are trimmed, so "abc " and "abc" count as equal and the trimmed value is
        // what gets sent.
        String newPassword = ed_new_password.getText().toString().trim();
        String newAgainPassword = ed_new_password_again.getText().toString().trim();

        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newAgainPassword)) {
            toast("请输入完整密码");
            return;
        }

        // For example "abc123" against "abc124" shows the mismatch toast and sends nothing.
        if (!newPassword.equals(newAgainPassword)) {
            toast("请确保两次输入的密码一致");
            return;
        }
        // newAgainPassword equals newPassword once the check above passes, so either value could
        // be sent.
        getPresenter().doValidateOriginPassword(originPassword, newAgainPassword);
    }

    @Override
    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void updateSuccess() {
        // The screen is closed before the login screen starts, so it does not come back once the
        // new task is created.
        finish();
        // The in-memory token and the saved token, token time and password are cleared before
        // the login screen starts, so it neither reuses the old token nor retries the old password.
        SoldaroApplication.setToken("");
        Prefs.put(UpdatePasswordActivity.this, "token", "");
        Prefs.put(UpdatePasswordActivity.this, "TOKEN_TIME", "");
        Prefs.put(UpdatePasswordActivity.this, "password", "");
        Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so
        // pressing back on the login screen cannot reach a screen of the old session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void showFirstStep() {
        // All three inputs are emptied, so a retry starts with a blank current-password field as
        // well as blank new-password fields.
        ed_new_password.setText("");
        ed_new_password_again.setText("");
        ed_origin_password.setText("");
        rl_first_step.setVisibility(View.VISIBLE);
        rl_second_step.setVisibility(View.GONE);
        view_second_circle.setBackgroundResource(R.drawable.shape_circle_gray);
        tv_second_step.setTextColor(getResources().getColor(R.color.gray));
        tv_second_text.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onClick(View view) {
        // Only the two step buttons are routed here; the back button has its own listener, and any
        // other id is ignored.
        switch (view.getId()) {
            case R.id.tv_next:
                checkPassword();
                break;
            case R.id.tv_finish:
                showNextStep();
                break;
        }
    }
}
