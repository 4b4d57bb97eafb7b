/*
 * Login screen whose presenter drives the view. onCreate either hands an incoming notification to
 * the presenter or starts it normally. The presenter answers by filling in the saved account,
 * password and version name, toggling the loading dialog, and navigating to the main page or the
 * message warning page. loginButtonClick is the only place user input leaves the screen.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.contract.LoginContract;
import com.soldaro.treasureguest2.presenter.LoginPresenter;
import com.soldaro.treasureguest2.utils.GlideUtils;

public class LoginActivity extends PresenterActivity<LoginContract.Presenter> implements LoginContract.View {
    private EditText mEditAccount;
    private EditText mEditPassword;
    private TextView mTxtVersionName;
    private ImageView login_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        initView();
        //得到是否来自通知
        if(getIntent().getBooleanExtra("notify",false)){
            getPresenter().dealNotify(); //处理报警信息
        }else{
            getPresenter().start();
        }
    }

    /**
     * Both fields are trimmed first, so leading or trailing spaces never reach doLogin, and an
     * all-space entry arrives as an empty string.
     */
    public void loginButtonClick(View view) {
        String keleyiAccount = mEditAccount.getText().toString().trim();
        String keleyiPassword = mEditPassword.getText().toString().trim();
        getPresenter().doLogin(keleyiAccount, keleyiPassword);
    }

    @Override
    @NonNull
    protected LoginContract.Presenter onCreatePresenter() {
        return new LoginPresenter(this);
    }

    private void initView() {
        login_img = $(R.id.login_img);
        GlideUtils.displayImageCircle(R.mipmap.launer,login_img);
        mEditAccount = $(R.id.edit_account);
        mEditPassword = $(R.id.edit_password);
        mTxtVersionName = $(R.id.txt_version_name);
    }

    @Override
    public void showLastAccount(String account) {
        mEditAccount.setText(account);
    }

    @Override
    public void showPassword(String password) {
        mEditPassword.setText(password);
    }

    @Override
    public void showVersionName(String versionName) {
        // Builds the label from a fixed prefix, for example 当前版本：1.0 for the version "1.0".
        mTxtVersionName.setText(String.format("当前版本：%s", versionName));
    }

    @Override
    public void goMainPage() {
        // Starts MainActivity without finishing this screen, so login stays on the back stack.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void goMessagWarning(){
         startActivity(new Intent(this,MessageWarnActivity.class));
    }

    @Override
    public void showLoadingText(String text) {
          showLoadingDialog(text);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }
}
