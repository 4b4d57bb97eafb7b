/*
 * Shows a camera's live page in an embedded WebView. The device id from the launching intent goes
 * to the presenter, which answers through loadCameraPreview with the device. Its URL is loaded and
 * kept for the full-screen button, which passes it on to WebActivity. The WebView is paused and
 * resumed along with the activity and torn down in onDestroy.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.contract.CameraWebViewContract;
import com.soldaro.treasureguest2.presenter.CameraWebViewPresenter;

public class CameraWebViewActivity extends PresenterActivity<CameraWebViewContract.Presenter>
        implements CameraWebViewContract.View {

    private WebView web_preview;
    private ImageView img_back;
    /**
     * Set only in loadCameraPreview. Until then it stays null, so the full-screen button shows a
     * toast instead of opening WebActivity.
     */
    private String url;
    private String deviceId;

    private TextView tv_other;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_webview_actvity);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statusBar),true);

        initView();

        deviceId = getIntent().getStringExtra("deviceId");

        // Without a device id no request is made and the page stays blank.
        if(!TextUtils.isEmpty(deviceId)){
            getPresenter().doGetDeviceDetail(deviceId);
        }
    }

    @NonNull
    @Override
    protected CameraWebViewContract.Presenter onCreatePresenter() {
        return new CameraWebViewPresenter(this);
    }

    private void initView() {

        tv_other = $(R.id.tv_other);
        tv_other.setVisibility(View.VISIBLE);
        tv_other.setText("全屏查看");
        tv_other.setOnClickListener(v -> {
            if(!TextUtils.isEmpty(url)){

                Intent intent = new Intent(CameraWebViewActivity.this, WebActivity.class);
                intent.putExtra("playUrl",url);
                intent.putExtra("deviceId",deviceId);
                startActivity(intent);
            }else{

                toast("播放地址为空，无法播放");
            }
        });
        tv_title = $(R.id.tv_title);
        tv_title.setText("预览");

        web_preview = $(R.id.web_preview);

        img_back = $(R.id.img_back);
        img_back.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();

        web_preview.onResume();
        // resumeTimers and pauseTimers act on every WebView in the process, so they are paired
        // with this activity's resume and pause.
        web_preview.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();

        web_preview.onPause();
        web_preview.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is stopped and replaced with about:blank, and its cache and history are dropped
        // before destroy so the camera page does not keep running. The field is then nulled.
        if(web_preview != null){
            web_preview.stopLoading();
            web_preview.clearMatches();
            web_preview.clearHistory();
            web_preview.clearSslPreferences();
            web_preview.clearCache(true);
            web_preview.loadUrl("about:blank");
            web_preview.removeAllViews();
            if(Build.VERSION.SDK_INT < 18){
                web_preview.removeJavascriptInterface("AndroidNative");
            }
            web_preview.destroy();
            web_preview = null;
        }
    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void loadCameraPreview(Device item) {

        // A device without properties loads nothing and leaves url null. JavaScript is switched on
        // before loadUrl so the camera page's scripts run on this first load.
        if(item.getProperties() != null){
            web_preview.getSettings().setJavaScriptEnabled(true);
            url = item.getProperties().getDeviceUrl();
            web_preview.loadUrl(item.getProperties().getDeviceUrl());
        }
    }
}
