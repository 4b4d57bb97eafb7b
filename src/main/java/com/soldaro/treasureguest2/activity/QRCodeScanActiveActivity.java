/*
 * Scans a QR code and treats its text as a device serial. QRCodeView reports the decoded text
 * through qrcodeContent, which queries the device API with an equality filter on deviceSerial
 * while a loading dialog is shown. If the first match has state 1, it is passed to
 * ActiveDeviceActivity as "activeBean" and the scanner closes. Otherwise a toast reports the
 * device as already activated or not found.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.base.BaseActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Device;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;
import com.soldaro.treasureguest2.qrcode.GetQRCodeContentListener;
import com.soldaro.treasureguest2.qrcode.QRCodeView;

import java.util.List;

public class QRCodeScanActiveActivity extends BaseActivity implements GetQRCodeContentListener {

    private QRCodeView qr_view;
    private TextView tv_title;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan_active);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        initView();
    }

    private void initView() {
        tv_title= $(R.id.tv_title);
        tv_title.setText("扫码激活");
        img_back=$(R.id.img_back);
        img_back.setOnClickListener(v -> QRCodeScanActiveActivity.this.finish());
        qr_view=findViewById(R.id.qr_view);
        // Without this listener, decoded codes never reach qrcodeContent.
        qr_view.setGetQRCodeContentListener(this);
    }

    @Override
    public void qrcodeContent(String content) {
        /**
         * 请求网络判断条码是否合法
         */
       deviceIdQuery(content);
    }

    private void deviceIdQuery(String content) {
        showLoadingDialog("正在获取信息...");
        QueryParms queryParms = new QueryParms();
        queryParms.equal("deviceSerial",content);
        // onSuccess, onResponse and onFailed each hide the loading dialog, so it closes whichever
        // of them is called.
        ApiManager.device_query(true, queryParms, new API.DeviceQueryCallback() {
            @Override
            public void onSuccess(List<Device> deviceList) {
                hideLoadingDialog();
                if(deviceList.size()>0){
                    // Only the first returned device is checked, and any state other than 1 counts
                    // as already activated.
                    if(deviceList.get(0).getDeviceState()==1){
                        Intent intent=new Intent(QRCodeScanActiveActivity.this,ActiveDeviceActivity.class);
                        intent.putExtra("activeBean",deviceList.get(0));
                        startActivity(intent);
                        // Finishing here means going back from the activation screen skips the
                        // scanner.
                        finish();
                    }else{
                        toast("该设备已激活");
                    }
                }else{
                    toast("没有查询到该设备");
                }

            }

            @Override
            public void onResponse() {
                hideLoadingDialog();
            }

            @Override
            public void onFailed(String msg, @Nullable Throwable t) {
                hideLoadingDialog();
                // The failure toast adds the API's message after the "激活失败:" prefix.
                toast("激活失败:"+msg);
            }
        });
    }
}
