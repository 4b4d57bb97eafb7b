/*
 * Runs a customer search screen that looks up persons by name or age and also runs face searches
 * on an image. Person results can be limited to one person type and come in pages of 52, newest
 * created first. The image is taken with the camera or picked from the album. capturePhoto or
 * choiceAlbum starts an activity with request code 1 or 2 through the view, which must return the
 * result to dealOnActivityResult; that method turns it into a File for face1vnSearch. The captured
 * photo's file lives in a field between those calls. Empty results and failures in both searches
 * call loadFinish on the view.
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
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.contract.SearchCustomerContract;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.http.request.QueryParms;
import com.soldaro.treasureguest2.utils.ChoicePictureUtils;
import com.soldaro.treasureguest2.utils.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchCustomerPresenter extends BasePresenter<SearchCustomerContract.View> implements SearchCustomerContract.Presenter {

    public SearchCustomerPresenter(SearchCustomerContract.View view) {
        super(view);
    }

    @Override
    public void doSearchCustomer(int startIndex, String content, int type) {
        if (isViewActive()) {
            getView().showLoading("正在获取数据...");
        }
        QueryParms params = new QueryParms();
        params.orderDesc("createTime");
        // Type 5 leaves out the type filter so every person type matches; any other value is sent
        // as an exact match on type.
        if (type != 5) { //是否查询所有人群
            params.equal("type", type);
        }
        // offset skips startIndex rows and limit caps a page at 52, so the second page needs
        // startIndex 52.
        params.offset(startIndex).limit(52);
        // Content that parses as an int is taken as an age and matched as an exact birthday
        // timestamp; anything else, such as an empty string or 25a, is matched as an exact name,
        // while 30 becomes the 1 January timestamp of the year 30 years back.
        try {
            int age = Integer.parseInt(content);
            long birthday = getTimestampByAge(age);
            params.equal("birthday", birthday);
        } catch (NumberFormatException e) {
            params.equal("name", content);
        }
        ApiManager.person_query(true, params, new API.PersonQueryCallback() {
            @Override
            public void onSuccess(List<Person> data, int count) {
                // An empty page shows a notice and calls loadFinish instead of refreshing the
                // list; a non-empty one passes the page and the server's total count to
                // refreshRecyerlist.
                if (data.size() == 0) {
                    getView().show_message("很抱歉,没有找到数据");
                    getView().loadFinish();
                } else {
                    getView().refreshRecyerlist(data, count);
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
                    getView().show_message("请求失败:" + msg);
                    getView().loadFinish();
                }
            }
        });
    }

    /**
     * Reads the current year through a yyyy pattern, subtracts age and converts 1 January of that
     * year with DateUtils.dateToStamp: with current year N and age 30 the string is (N-30)-01-01.
     * Any exception is printed and 0 is returned, which then becomes the birthday filter.
     */
    private long getTimestampByAge(int age) {
        long timeStamp = System.currentTimeMillis();
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String nyear = sdf.format(date);
        int yearOfAge = Integer.valueOf(nyear) - age;
        String timeString = yearOfAge + "-01-01";
        long res = 0;
        try {
            res = DateUtils.dateToStamp(timeString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void choiceAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is what dealOnActivityResult treats as an album pick.
        getView().startCapture(intent, 2);
    }

    @Override
    public void capturePhoto() {
        try {
            // mkdir creates only the last directory level, directly under external storage.
            String strDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/captureImage/";//保存图片的文件夹
            captureImageFile = new File(strDirName);
            if (!captureImageFile.exists()) {
                captureImageFile.mkdir();
            }
            String strFileName = strDirName + "tmp.jpg";//保存的图片名字
            captureImageFile = new File(strFileName);
            // An old tmp.jpg is deleted and recreated empty, so every capture reuses one path; an
            // IOException here is reported by the catch below.
            if (captureImageFile.exists()) {
                captureImageFile.delete();
                captureImageFile.createNewFile();
            }
            Intent intent;
            // From API 23 the camera receives a FileProvider content Uri with a read grant, and
            // getUriForFile throws into the catch if the path or authority does not match the
            // provider; older versions receive a plain file Uri.
            if (Build.VERSION.SDK_INT >= 23) {
                Uri imageUri = FileProvider.getUriForFile(getView().context(), "com.soldaro.treasureguest2.fileProvider", captureImageFile);
                intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request code 1 marks a camera result for dealOnActivityResult.
                getView().startCapture(intent, 1);
            } else {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureImageFile));
                getView().startCapture(intent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isViewActive()) {
                getView().show_message("打开相机失败:" + e.getMessage());
            }
        }
    }

    /**
     * Written by capturePhoto and read for request code 1; while null, a camera result starts no
     * search.
     */
    private File captureImageFile;

    @Override
    public void dealOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Results other than RESULT_OK, such as a cancelled picker, are dropped without a message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                try {
                    if (captureImageFile != null && captureImageFile.exists()) {
                        face1vnSearch(captureImageFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                Uri uri = data.getData();
                // A file Uri keeps this path, and so does a content Uri when the view is inactive,
                // since no context is then at hand.
                String path = uri.getPath();
                // Content Uris are resolved to a file path through the DATA column, or copied when
                // they have none.
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && isViewActive()) {
                    path = getRealFilePath(getView().context(), uri);
                }
                // Only a path starting with /raw/ is changed, and then every /raw/ in it is
                // removed: /raw//storage/emulated/0/a.jpg becomes /storage/emulated/0/a.jpg.
                if (path.contains("/raw/")) {
                    if (path.substring(0, 5).equals("/raw/")) {
                        path = path.replace("/raw/", "");
                    }
                }
                File file = new File(path);
                face1vnSearch(file);
            }
        }
    }

    private void face1vnSearch(File file) {
        if (isViewActive()) {
            getView().showLoading("正在检索...");
        }
        ApiManager.personFaceImageSearch("70", file, new API.SearchFaceImageCallback() {
            @Override
            public void onSuccess(List<FaceSearchBean> result) {
                if (isViewActive()) {
                    // A non-empty result goes to the view; an empty one ends the list's loading
                    // state and shows a notice.
                    if (result.size() > 0) {
                        getView().face1vnSearch(result);
                    } else {
                        getView().loadFinish();
                        getView().show_message("抱歉,没有搜素到相关的人脸");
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
                    getView().loadFinish();
                }
            }
        });
    }

    /**
     * Null Uri gives null. No scheme or a file scheme gives the Uri path. A content scheme gives
     * the DATA column of the first row, or, with no row or no DATA, a copy made by
     * ChoicePictureUtils.copyToCache.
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
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found, before the fallback copy.
                cursor.close();
            }
            if (data == null) data = ChoicePictureUtils.copyToCache(context, uri);
        }
        return data;
    }
}
