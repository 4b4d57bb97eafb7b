/*
 * Collects a new person record and submits it through the presenter: an avatar image, name,
 * gender, birthday and an arrival message. The person type comes from the "personType" intent
 * extra. Type 1 titles the page for adding a student and type 4 for adding to the blacklist. The
 * avatar comes from either the album or the camera; both go through DialogUtils and
 * ChoicePictureUtils and return in onActivityResult, which sets imgPath. checkParams must pass
 * before commitData builds the request map. commitData hands the map, the image file and the type
 * to the presenter, whose addSuccess closes the screen.
 */
package com.soldaro.treasureguest2.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;
import cn.soldaro.soldaro_app_base.util.Dates;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.contract.AddVIPCustomerContract;
import com.soldaro.treasureguest2.interfaces.ChoicePictureOnClickListener;
import com.soldaro.treasureguest2.interfaces.InputContentTextListener;
import com.soldaro.treasureguest2.presenter.AddVipCustomerPresenter;
import com.soldaro.treasureguest2.uicomponent.timeselector.TimeSelector;
import com.soldaro.treasureguest2.utils.ChoicePictureUtils;
import com.soldaro.treasureguest2.utils.DateUtils;
import com.soldaro.treasureguest2.utils.DialogUtils;
import com.soldaro.treasureguest2.utils.GlideUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AddCustomerActivity extends PresenterActivity<AddVIPCustomerContract.Presenter> implements AddVIPCustomerContract.View, View.OnClickListener, InputContentTextListener, ChoicePictureOnClickListener {

    /**
     * 标题
     */
    private TextView tv_title;


    /**
     * 返回
     */
    private ImageView img_back;

    /**
     * 姓名
     */
    private EditText ed_name;

    /**
     * 女
     */
    private LinearLayout ll_woman;

    /**
     * 男
     */
    private LinearLayout ll_man;

    /**
     * 女
     */
    private TextView tv_woman;

    /**
     * 男
     */
    private TextView tv_man;

    /**
     * 生日
     */
    private TextView tv_birthday;

    /**
     * 到店提示
     */
    private TextView tv_arrived_tip;

    /**
     * 更新
     */
    private TextView tv_update;

    /**
     * 男
     */
    private View view_man;

    /**
     * 女
     */
    private View view_woman;

    /**
     * 头像
     */
    private ImageView img_head;

    /**
     * 改变头像
     */
    private RelativeLayout rl_change_img;

    /**
     * Set only in onActivityResult. While it is null, checkParams refuses to submit.
     */
    private File imgPath;
    /**
     * 是否是男
     */
    private boolean isMan;

    /**
     * Stays true until one of the gender rows is tapped. isMan means something only once this flag
     * is false.
     */
    private boolean isUnKonw = true;

    /**
     * 人员类型(1学生, 4黑名单)
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vipcustomer);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        // Defaults to -1 when the extra is missing. In that case the title stays "编辑资料" (edit
        // profile), and -1 is still passed to the presenter.
        type = getIntent().getIntExtra("personType", -1);
        initView();
    }

    @NonNull
    @Override
    protected AddVIPCustomerContract.Presenter onCreatePresenter() {
        return new AddVipCustomerPresenter(this);
    }

    private void initView() {
        ll_woman = $(R.id.ll_woman);
        ll_man = $(R.id.ll_man);
        ll_man.setOnClickListener(this);
        ll_woman.setOnClickListener(this);
        tv_birthday = $(R.id.tv_birthday);
        tv_birthday.setOnClickListener((v) -> showDateChoice());
        tv_arrived_tip = $(R.id.tv_arrived_tip);
        // The dialog returns the typed text through onTextContent.
        tv_arrived_tip.setOnClickListener((view) -> DialogUtils.showInputDialog(this, "请输入消息", this));
        tv_update = $(R.id.tv_update);
        tv_update.setOnClickListener(this);
        ed_name = $(R.id.ed_name);
        tv_woman = $(R.id.tv_woman);
        tv_man = $(R.id.tv_man);
        view_woman = $(R.id.view_woman);
        view_man = $(R.id.view_man);
        img_head = $(R.id.img_head);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("编辑资料");
        rl_change_img = $(R.id.rl_change_img);
        img_back = $(R.id.img_back);
        img_back.setOnClickListener((view) -> finish());
        // The picture dialog calls back choiceAlbum or capturePhoto on this activity.
        rl_change_img.setOnClickListener((view) -> DialogUtils.showChoicePicture(this, this));
        tv_title = findViewById(R.id.tv_title);
        // This overrides the title set above, but only for types 1 and 4.
        if (type == 1) {
            tv_title.setText("添加新的学生");
        } else if (type == 4) {
            tv_title.setText("添加黑名单");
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
    public void addSuccess() {
        finish();
    }


    /**
     * 展示时间选择器
     */
    public void showDateChoice() {
        // Dates can be picked from 1970-01-01 up to the current moment. The handler strips "00:00"
        // from the result. For example, "1990-05-20 00:00" becomes "1990-05-20 ", and the trailing
        // space is removed later by trim().
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                tv_birthday.setText(time.replace("00:00", ""));
            }
        }, "1970-01-01 00:00:00", Dates.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        timeSelector.setMode(TimeSelector.MODE.YMD);//只显示 年月日
        timeSelector.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_man:
                // Tapping a gender row highlights it, greys the other, and records the choice in
                // both flags.
                tv_man.setTextColor(Color.BLACK);
                view_man.setBackgroundResource(R.drawable.shape_ring_blue);
                tv_woman.setTextColor(Color.GRAY);
                view_woman.setBackgroundResource(R.drawable.shape_ring_gray);
                isMan = true;
                isUnKonw = false;
                break;
            case R.id.ll_woman:
                tv_woman.setTextColor(Color.BLACK);
                view_woman.setBackgroundResource(R.drawable.shape_ring_pink);
                tv_man.setTextColor(Color.GRAY);
                view_man.setBackgroundResource(R.drawable.shape_ring_gray);
                isMan = false;
                isUnKonw = false;
                break;
            case R.id.tv_update:
                checkParams();
                break;

        }
    }

    private void checkParams() {
        // The checks run in order: avatar, name, gender, then birthday (empty, or still the
        // "请选择日期" prompt). The first check that fails shows a toast and stops, so only one problem
        // is reported per tap.
        if (imgPath == null) {
            toast("请选择头像");
            return;
        }
        if (TextUtils.isEmpty(ed_name.getText().toString().trim())) {
            toast("请输入姓名");
            return;
        }
        if (isUnKonw) {
            toast("请选择性别");
            return;
        }
        if (TextUtils.isEmpty(tv_birthday.getText().toString().trim())) {
            toast("请选择日期");
            return;
        }
        if (tv_birthday.getText().toString().trim().equals("请选择日期")) {
            toast("请选择日期");
            return;
        }
        commitData();
    }

    private void commitData() {
        Map<String, Object> datas = new HashMap<>();
        datas.put("name", ed_name.getText().toString().trim());
        // Whatever text the tip label currently shows is sent as "properties".
        datas.put("properties", tv_arrived_tip.getText().toString().trim());
        String birThday = tv_birthday.getText().toString().trim();
        if (TextUtils.isEmpty(tv_birthday.getText().toString().trim())) {
            datas.put("birthday", 0);
        } else {
            // A birthday that DateUtils.dateToStamp cannot convert is sent as 0 rather than
            // blocking the submission.
            try {
                datas.put("birthday", DateUtils.dateToStamp(birThday));
            } catch (Exception e) {
                datas.put("birthday", 0);
            }
        }
        // Gender codes: 0 is unknown, 1 is male, 2 is female.
        if (isUnKonw) {
            datas.put("gender", 0);
        } else {
            if (isMan) {
                datas.put("gender", 1);
            } else {
                datas.put("gender", 2);
            }
        }
        getPresenter().doAddVipCustomer(datas, imgPath, type);

    }


    @Override
    public void onTextContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Messages of 16 or more characters are rejected, so 15 is the longest accepted. Empty
            // input is ignored and the label keeps its text.
            if (content.length() >= 16) {
                show_message("请输入少于16个字符");
                return;
            }
            tv_arrived_tip.setText(content);
        }
    }

    @Override
    public void choiceAlbum() {
        // The request codes 10001 (album) and 10002 (camera) must match the branches in
        // onActivityResult.
        ChoicePictureUtils.choiceAlbum(this, 10001);
    }

    @Override
    public void capturePhoto() {
        ChoicePictureUtils.capturePhoto(this, 10002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10002) {
                // The camera file is held in a static field on ChoicePictureUtils. Clearing it
                // after use keeps a later result from picking up an old photo.
                if (ChoicePictureUtils.captureImageFile != null) {
                    GlideUtils.displayImageCircle(ChoicePictureUtils.captureImageFile.getPath(), img_head);
                    imgPath = new File(ChoicePictureUtils.captureImageFile.getPath());
                    ChoicePictureUtils.captureImageFile = null;
                }
            } else if (requestCode == 10001) {
                // The album result carries a Uri in data.
                Uri uri = data.getData();
                String path = uri.getPath();
                // Content Uris are resolved to a real file path via getRealFilePath. Other paths
                // are used as uri.getPath() returns them.
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) { // 转换为真实文件路径
                    path = ChoicePictureUtils.getRealFilePath(this, uri);
                }
                imgPath = new File(path);
                GlideUtils.displayImageCircle(path, img_head);

            }
        }
    }
}
