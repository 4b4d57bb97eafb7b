/*
 * Drives a monitor screen that lists face captures from the server and runs a face search on an
 * image taken with the camera or picked from the album. Captures are filtered by a time range and
 * a person type, and come in pages of 20, newest first. start loads the first page with no type
 * filter. capturePhoto or choiceAlbum launches an activity through the view, and the view must
 * hand the result back to dealOnActivityResult, which finds the image file and passes it to
 * face1vnSearch. The captured photo's file is kept in a field between those two calls, and every
 * callback checks isViewActive before it touches the view.
 */
package com.soldaro.treasureguest2.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.FaceSearchBean;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.config.ShareConfig;
import com.soldaro.treasureguest2.contract.MonitorContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;
import com.soldaro.treasureguest2.utils.ChoicePictureUtils;

import java.io.File;
import java.util.List;

public class MonitorPresenter extends BasePresenter<MonitorContract.View> implements MonitorContract.Presenter {

    public MonitorPresenter(MonitorContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        // Type 4 falls to the default branch, so no personType filter is added; with bTime 0 and
        // eTime now, this asks for the newest 20 captures up to this moment, starting at offset 0.
        queryCustomer(4, 0l, System.currentTimeMillis(), 0);
    }

    @Override
    public void queryCustomer(int type, long bTime, long eTime, int startIndex) {
        getView().showLoading("正在查询...");
        QueryParms parms = new QueryParms();
        // Bounds the timestamp field by bTime and eTime; offset skips startIndex rows and limit
        // caps a page at 20, so a second page needs startIndex 20.
        parms.compare("timestamp", 1, bTime, 1, eTime);
        parms.orderDesc("timestamp");
        parms.offset(startIndex).limit(20);
        // Maps the screen's type to the server's personType: 0, 1 and 3 pass through unchanged, 5
        // becomes 4, and any other value (2, 4, negatives) adds no filter and so matches every
        // person type.
        switch (type) {
            case 0:
                parms.equal("personType", 0);
                break;
            case 1:
                parms.equal("personType", 1);
                break;
            case 3:
                parms.equal("personType", 3);
                break;
            case 5:
                parms.equal("personType", 4);
                break;
            default:
                break;
        }
        doCustomerQuery(type, parms);
    }

    /**
     * type is final so the anonymous callback can pass the same type back to updateData together
     * with the page.
     */
    private void doCustomerQuery(final int type, QueryParms parms) {
        ApiManager.capture_query(true, parms, new API.CaptureQueryCallback() {
            @Override
            public void onSuccess(List<Capture> data, int count) {
                if (isViewActive()) {
                    // An empty page shows a notice but is still passed to updateData, so the view
                    // receives the empty list as well.
                    if (data.size() == 0) {
                        getView().show_message("很抱歉,没有找到数据");
                    }
                    getView().updateData(type, data);
                }
            }

            @Override
            public void onResponse() {
                if (isViewActive()) {
                    // Loading is hidden only here, not in onSuccess or onFailed.
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailed(String msg, @Nullable Throwable throwable) {
                if (isViewActive()) {
                    getView().show_message("请求失败:" + msg);
                }
            }
        });
    }

    /**
     * Sends the image file to the face search with THRESH ("75") as the first argument. A null or
     * empty result shows a message; any other result goes to the view.
     */
    private void face1vnSearch(File file) {
        if (isViewActive()) {
            getView().showLoading("正在检索...");
        }
        ApiManager.personFaceImageSearch(ShareConfig.THRESH, file, new API.SearchFaceImageCallback() {
            @Override
            public void onSuccess(List<FaceSearchBean> result) {
                if (isViewActive()) {
                    if (result == null || result.size() == 0) {
                        getView().show_message("抱歉，没有搜索到对应的人脸信息");
                    } else {
                        getView().face1vnSearch(result);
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
            public void onFailed(String msg, @Nullable Throwable throwable) {
                if (isViewActive()) {
                    getView().show_message("检索失败:" + msg);
                }
            }
        });
    }

    @Override
    public void choiceAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getView().startCapture(intent, MonitorContract.REQUEST_ALBUM);
    }

    /**
     * Set by capturePhoto to the tmp.jpg it asks the camera to write, and read by
     * dealOnActivityResult for REQUEST_CAPTURE; it stays null until capturePhoto has run on this
     * instance, and then a capture result starts no search.
     */
    private File captureImageFile;

    @Override
    public void capturePhoto() {
        try {
            // The folder sits directly under external storage, and mkdir creates only this last
            // directory level.
            String strDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/captureImage/";//保存图片的文件夹
            captureImageFile = new File(strDirName);
            if (!captureImageFile.exists()) {
                captureImageFile.mkdir();
            }
            String strFileName = strDirName + "tmp.jpg";//保存的图片名字
            captureImageFile = new File(strFileName);
            // An old tmp.jpg is deleted and recreated empty, so each capture reuses the same path;
            // createNewFile can throw IOException, which the catch below turns into a message.
            if (captureImageFile.exists()) {
                captureImageFile.delete();
                captureImageFile.createNewFile();
            }
            Intent intent;
            // From API 23 the camera gets a FileProvider content Uri with a read grant, and
            // getUriForFile throws if the authority or path does not match the app's provider,
            // which also lands in the catch; older versions get a plain file Uri.
            if (Build.VERSION.SDK_INT >= 23) {
                Uri imageUri = FileProvider.getUriForFile(getView().context(), "com.soldaro.treasureguest2.fileProvider", captureImageFile);
                intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                getView().startCapture(intent, MonitorContract.REQUEST_CAPTURE);
            } else {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureImageFile));
                getView().startCapture(intent, MonitorContract.REQUEST_CAPTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isViewActive()) {
                getView().show_message("打开相机失败:" + e.getMessage());
            }
        }
    }

    @Override
    public void dealOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored with
        // no message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MonitorContract.REQUEST_CAPTURE) {
                try {
                    // The existence check skips the search when capturePhoto never ran or no file
                    // is at the path.
                    if (captureImageFile != null && captureImageFile.exists()) {
                        face1vnSearch(captureImageFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == MonitorContract.REQUEST_ALBUM) {
                // Album picks with a content Uri are resolved through the MediaStore DATA column
                // to a file path, or copied when they have none.
                Uri uri = data.getData();
                // A file Uri keeps this path as is; a content Uri also keeps it when the view is
                // inactive, because no context is then available to resolve it.
                String path = uri.getPath();
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && isViewActive()) {
                    path = getRealFilePath(getView().context(), uri);
                }
                // A path that starts with /raw/ has every /raw/ removed, so
                // /raw//storage/emulated/0/a.jpg becomes /storage/emulated/0/a.jpg; a /raw/ found
                // only later in the path is left alone, and contains already guarantees five
                // characters for substring.
                if (path.contains("/raw/")) {
                    if (path.substring(0, 5).equals("/raw/")) {
                        path = path.replace("/raw/", "");
                    }
                }
                File file = new File(path);
                // face1vnSearch receives the File whether or not it exists on disk.
                face1vnSearch(file);
            }
        }
    }

    /**
     * Turns a Uri into a file path. A null Uri gives null. No scheme or a file scheme gives the
     * Uri path. A content scheme gives the DATA column of the first row, or, with no row or no
     * DATA, a copy made by ChoicePictureUtils.copyToCache. Any other scheme gives null.
     */
    private String getRealFilePath(Context context, Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}
                    , null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1)
                        data = cursor.getString(index);
                }
                // The cursor is closed whether or not a row was found, before any fallback copy is
                // made.
                cursor.close();
            }
            if (data == null) data = ChoicePictureUtils.copyToCache(context, uri);
        }
        return data;
    }
}
