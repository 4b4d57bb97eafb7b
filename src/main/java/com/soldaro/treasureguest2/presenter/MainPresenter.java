/*
 * On start, registers a new-message listener with the MessageServerRegister singleton and asks for
 * storage and camera permissions if either is missing. The view hands the grant outcome back
 * through process_request_permission_result, which reports success only when both were granted.
 */
package com.soldaro.treasureguest2.presenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.broadcast.MessageServerRegister;
import com.soldaro.treasureguest2.contract.MainContract;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

  public MainPresenter(MainContract.View view) {
    super(view);
  }

  @Override
  public void start() {
    super.start();
    doListenerMessage();

    //Permission request to camera and disk
    int check_disk = ContextCompat.checkSelfPermission(getView().context(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    boolean havePermissionDisk = check_disk == PackageManager.PERMISSION_GRANTED;
    int check_camera = ContextCompat.checkSelfPermission(getView().context(), Manifest.permission.CAMERA);
    boolean havePermissionCamera = check_camera == PackageManager.PERMISSION_GRANTED;
    // Both permissions are requested together whenever either one is missing, under
    // REQ_PERMISSION_WRITE, which is the code the result handler switches on.
    if (!havePermissionDisk || !havePermissionCamera) {          //no permission,request permission.
      getView().request_permission(MainContract.REQ_PERMISSION_WRITE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.CAMERA);
    }
  }

  //process permission request result
  @Override
  public void process_request_permission_result(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Request codes other than REQ_PERMISSION_WRITE are ignored.
    switch (requestCode) {
      case MainContract.REQ_PERMISSION_WRITE: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
          // permission was granted
          getView().show_message("获取权限成功！");
        } else {
          // permission denied
          getView().show_message("没有相应权限部分功能将不能正常使用！");

        }
        return;
      }
    }
  }

  private void doListenerMessage() {
    MessageServerRegister.getInstance().setOnMessageComeMainActivity(messageComeListener);
  }

  /**
   * start() registers this listener through doListenerMessage; it marks new messages on the view
   * only while the view is active.
   */
  MessageServerRegister.OnMessageComeMainActivity messageComeListener = new MessageServerRegister.OnMessageComeMainActivity() {
    @Override
    public void onMessageCome() {
      if (isViewActive()) {
        getView().showMessageMind();
      }
    }
  };

}
