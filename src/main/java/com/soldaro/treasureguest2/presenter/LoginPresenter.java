/*
 * Drives the login screen. start() fills in the version name and any saved account and password.
 * It goes straight to the main page when the cached token is no older than
 * ShareConfig.TOKEN_TIMEOUT, then logs in with the saved credentials if both are present. doLogin
 * calls the server and, on success, saves the account, password, token and current time in Prefs
 * for the next start(). dealNotify runs the same saved-credential login but sets isNotify, so
 * success opens the message-warning page instead of the main page.
 */
package com.soldaro.treasureguest2.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;
import cn.soldaro.soldaro_app_base.util.Apps;
import cn.soldaro.soldaro_app_base.util.Prefs;

import com.soldaro.treasureguest2.SoldaroApplication;
import com.soldaro.treasureguest2.config.ShareConfig;
import com.soldaro.treasureguest2.contract.LoginContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.uicomponent.timeselector.Utils.TextUtil;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

  /**
   * Only dealNotify sets this flag, and the first successful login that reads it clears it, so one
   * notification leads to at most one goMessagWarning.
   */
  private boolean isNotify = false;    //mark this is message notify link to login.

  public LoginPresenter(LoginContract.View view) {
    super(view);
  }

  @Override
  public void start() {
    if (!isViewActive()) {
      return;
    }
    String versionName = Apps.getVersionName(getView().context());//Version Name
    if (versionName != null) {
      getView().showVersionName(versionName);
    }
    //get saved account
    String saved_account = Prefs.getString(getView().context(), "key_account", null);
    if (saved_account != null) {
      getView().showLastAccount(saved_account);
    }
    //get saved password
    String saved_password = Prefs.getString(getView().context(), "password", null);
    if (saved_password != null) {
      getView().showPassword(saved_password);
    }

    //read token from cache
    String token = Prefs.getString(getView().context(), "token", "");
    // doLogin writes this entry as System.currentTimeMillis() in string form. Long.valueOf parses
    // it only after both emptiness checks pass; for example, a token saved at time T is reused
    // while now minus T is at most TOKEN_TIMEOUT milliseconds.
    String token_time = Prefs.getString(getView().context(), "TOKEN_TIME", "");
    //if had valid token (at most 2 hours old), login directly
    if (!TextUtils.isEmpty(token)
            && !TextUtils.isEmpty(token_time)
            && System.currentTimeMillis() - Long.valueOf(token_time) <= ShareConfig.TOKEN_TIMEOUT) {
      // The cached token is installed on the application before the page change, so later requests
      // can use it.
      SoldaroApplication.setToken(token);
      getView().goMainPage();
    }

    //log in with the saved account and password
    if (!TextUtils.isEmpty(saved_account) && !TextUtil.isEmpty(saved_password)) {
      if (!isViewActive()) {
        return;
      }
      doLogin(saved_account, saved_password);
    }
  }

  @Override
  public void doLogin(final String username, final String password) {
    // A null or empty username or password skips the request and shows the error text in the else
    // branch instead.
    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
      getView().showLoadingText("正在登陆...");
      ApiManager.login(username, password, new API.LoginCallback() {
        @Override
        public void onSuccess(String token) {
          // The token is set on the application even if the view is gone; the Prefs writes below
          // need the view's context, so they run only while it is active.
          SoldaroApplication.setToken(token);
          if (isViewActive()) {
            Prefs.put(getView().context(), "key_account", username);          //save account
            Prefs.put(getView().context(), "password", password);         //save password
            Prefs.put(getView().context(), "token", token);               //save token
            // start() compares this saved login time with TOKEN_TIMEOUT to decide whether the
            // token can be reused.
            Prefs.put(getView().context(), "TOKEN_TIME", String.valueOf(System.currentTimeMillis()));//Token time
            if (isNotify) {     //message notify link
              isNotify = false;
              getView().goMessagWarning();
            } else {
              getView().goMainPage();
            }
          }
        }

        @Override
        public void onResponse() {
          if (isViewActive()) {
            getView().hideLoading();
          }
        }

        @Override
        public void onFailed(String message, @Nullable Throwable error) {
          if (isViewActive()) {
            getView().show_message("登陆失败:" + message);
          }
        }
      });
    } else {
      getView().show_message("账号或密码不能为空");
    }
  }

  @Override
  public void dealNotify() {
    if (!isViewActive()) {
      return;
    }
    //get saved account
    String saved_account = Prefs.getString(getView().context(), "key_account", null);
    if (saved_account != null) {
      getView().showLastAccount(saved_account);
    }
    //get saved password
    String saved_password = Prefs.getString(getView().context(), "password", null);
    if (saved_password != null) {
      getView().showPassword(saved_password);
    }
    //log in with the saved account and password
    if (!TextUtils.isEmpty(saved_account) && !TextUtil.isEmpty(saved_password)) {
      if (!isViewActive()) {
        return;
      }
      // The flag is set just before doLogin, so that call's success callback routes to
      // goMessagWarning.
      isNotify = true;
      doLogin(saved_account, saved_password);
    }
  }
}
