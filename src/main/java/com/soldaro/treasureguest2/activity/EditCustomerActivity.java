/*
 * Shows one visitor's details for editing and sends the edited values back through the presenter.
 * onCreate reads the Person passed as the "customer" extra, and initView wires the views and asks
 * the presenter to load that person by id. The presenter answers through showCustomerInfo, which
 * fills the form and stores the person's type. Gender, the notification message and the birthday
 * are held in views and flags, which the click handlers and the dialog and picker callbacks
 * update. On save, commitData reads that state into a map for updatePerson, and updateSuccess
 * closes the screen.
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
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.contract.EditCustomerContract;
import com.soldaro.treasureguest2.interfaces.ChoicePictureOnClickListener;
import com.soldaro.treasureguest2.interfaces.InputContentTextListener;
import com.soldaro.treasureguest2.presenter.EditCustomerPresenter;
import com.soldaro.treasureguest2.uicomponent.SwitchButton;
import com.soldaro.treasureguest2.uicomponent.timeselector.TimeSelector;
import com.soldaro.treasureguest2.utils.ChoicePictureUtils;
import com.soldaro.treasureguest2.utils.DateUtils;
import com.soldaro.treasureguest2.utils.DialogUtils;
import com.soldaro.treasureguest2.utils.GlideUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EditCustomerActivity extends PresenterActivity<EditCustomerContract.Presenter>
        implements EditCustomerContract.View, ChoicePictureOnClickListener,
        View.OnClickListener, InputContentTextListener {

    private ImageView img_back;

    private TextView tv_title, tv_other, tv_update, tv_birthday, tv_arrived_tip, tv_woman, tv_man;

    private ImageView img_head;

    private RelativeLayout rl_change_img;

    private LinearLayout ll_woman, ll_man;

    private EditText ed_name;

    /**
     * True when the man option is selected; commitData reads it only when isUnKonw is false.
     */
    private boolean isMan;

    /**
     * Set when the loaded gender is neither 1 nor 2, and cleared by either gender tap; while it is
     * set, the saved gender is 0.
     */
    private boolean isUnKonw;

    private View view_man, view_woman;

    /**
     * Person from the launching intent; only its id is used, both to load the full record and as
     * the id in the update map.
     */
    private Person bean;

    private SwitchButton switch_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_customer);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        bean = getIntent().getParcelableExtra("customer");
        if (bean == null) {
            toast("暂无该访客信息");
            // finish() does not stop onCreate, so initView still runs; the null check on bean
            // there keeps the load request from being made.
            finish();
        }
        initView();
    }

    @NonNull
    @Override
    protected EditCustomerContract.Presenter onCreatePresenter() {
        return new EditCustomerPresenter(this);
    }

    private void initView() {

        ll_woman = $(R.id.ll_woman);
        ll_man = $(R.id.ll_man);
        ll_man.setOnClickListener(this);
        ll_woman.setOnClickListener(this);

        tv_birthday = $(R.id.tv_birthday);
        tv_birthday.setOnClickListener(v-> showDateChoice());

        tv_arrived_tip = $(R.id.tv_arrived_tip);
        // The dialog reports the entered text back through onTextContent, which applies the length
        // limit.
        tv_arrived_tip.setOnClickListener(v -> {
            DialogUtils.showInputDialog(EditCustomerActivity.this, "请输入消息", EditCustomerActivity.this);
        });

        tv_update = $(R.id.tv_update);
        tv_update.setOnClickListener(this);

        ed_name = $(R.id.ed_name);
        tv_woman = $(R.id.tv_woman);
        tv_man = $(R.id.tv_man);
        view_woman = $(R.id.view_woman);
        view_man = $(R.id.view_man);

        switch_button = $(R.id.switch_button);

        img_head = $(R.id.img_head);

        tv_title = $(R.id.tv_title);
        tv_title.setText("编辑资料");

        rl_change_img = $(R.id.rl_change_img);

        tv_other = $(R.id.tv_other);
        tv_other.setVisibility(View.VISIBLE);
        tv_other.setOnClickListener(this);

        img_back = $(R.id.img_back);
        img_back.setOnClickListener(v -> finish());
        rl_change_img.setOnClickListener(v -> {
            DialogUtils.showChoicePicture(EditCustomerActivity.this, EditCustomerActivity.this);
        });

        if (bean != null) {
            // Loading is asynchronous; the form stays empty until the presenter calls
            // showCustomerInfo.
            getPresenter().doGetCustomerInfo(bean.getId());
        }
    }

    @Override
    public void showCustomerInfo(Person person) {
        GlideUtils.displayImageCircle(person.getFullFaceUrl(), img_head);
        ed_name.setText(person.getName());
        // Kept for the save button, which passes it to commitData to derive the saved type.
        type = person.getType();
        // Only the selected side is styled here; the other side keeps the look the layout gives it
        // until a gender is tapped.
        if (person.getGender() == 1) {
            tv_man.setTextColor(Color.BLACK);
            view_man.setBackgroundResource(R.drawable.shape_ring_blue);
            isMan = true;
        } else if (person.getGender() == 2) {
            tv_woman.setTextColor(Color.BLACK);
            view_woman.setBackgroundResource(R.drawable.shape_ring_pink);
            isMan = false;
        } else {
            isUnKonw = true;
        }
        // The switch is on only for type 1; commitData turns the switch state back into a type.
        if (person.getType() != 1) {
            switch_button.setChecked(false);
        } else {
            switch_button.setChecked(true);
        }
        // With no properties the hint string is shown, and commitData maps that same string back
        // to an empty message.
        if (person.getProperties() == null) {
            tv_arrived_tip.setText("不得超过16个字符");
        } else {
            tv_arrived_tip.setText(person.getProperties().getNotifMsg());
        }
        // The birthday is passed to Date as epoch milliseconds and formatted as year-month-day.
        tv_birthday.setText(Dates.dateToString(new Date(person.getBirthday()), "yyyy-MM-dd"));
    }

    public void showDateChoice() {
        // The picker is given the epoch as its start and the current moment as its end.
        String now = Dates.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                tv_birthday.setText(time.replace("00:00", ""));
            }
        }, "1970-01-01 00:00:00", now);
        // Year-month-day mode; the handler removes any "00:00" from the returned string before
        // showing it, since only the date is wanted.
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    @Override
    public void showLoading(String text) {
        showLoadingDialog(text);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void updateSuccess() {
        finish();
    }

    @Override
    public void choiceAlbum() {
        // 10001 and 10002 are the request codes that onActivityResult uses to tell the album
        // result from the camera result.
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
            // The camera writes to ChoicePictureUtils.captureImageFile, so the preview is loaded
            // from that file rather than from the returned intent.
            if (requestCode == 10002) {
                // 拍射相机访问
                if (ChoicePictureUtils.captureImageFile != null)
                    GlideUtils.displayImageCircleNoToken(ChoicePictureUtils.captureImageFile.getPath(), img_head);
            } else if (requestCode == 10001) {
                // 打开相册
                Uri uri = data.getData();
                String path = uri.getPath();
                // Content URIs are resolved to a real file path.
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    path = ChoicePictureUtils.getRealFilePath(this, uri);
                }
                // When the path starts with "/raw/", every "/raw/" in it is removed; for example
                // "/raw/storage/a.jpg" becomes "storage/a.jpg". A path that contains it only
                // further in is left unchanged.
                if (path.contains("/raw/")){
                    if (path.substring(0, 5).equals("/raw/")){
                        path = path.replace("/raw/", "");
                    }
                }
                GlideUtils.displayImageCircleNoToken(path, img_head);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each gender tap styles the chosen side, greys the other side, clears isUnKonw and sets
        // isMan.
        switch (v.getId()) {
            case R.id.ll_woman:
                isUnKonw = false;
                tv_woman.setTextColor(Color.BLACK);
                view_woman.setBackgroundResource(R.drawable.shape_ring_pink);
                tv_man.setTextColor(Color.GRAY);
                view_man.setBackgroundResource(R.drawable.shape_ring_gray);
                isMan = false;
                break;
            case R.id.ll_man:
                isUnKonw = false;
                tv_man.setTextColor(Color.BLACK);
                view_man.setBackgroundResource(R.drawable.shape_ring_blue);
                tv_woman.setTextColor(Color.GRAY);
                view_woman.setBackgroundResource(R.drawable.shape_ring_gray);
                isMan = true;
                break;
            case R.id.tv_other:
                // The tv_other button saves with type 4 whatever the switch shows.
                commitData(4);
                break;
            case R.id.tv_update:
                commitData(type);
                break;
        }
    }

    /**
     * Holds the type from showCustomerInfo; until that arrives it is 0, which commitData saves as
     * 0, or as 1 when the switch is on.
     */
    private int type;

    /**
     * Builds the update map from the current view state: name, notifMsg nested under properties,
     * id, type, birthday and gender. Type rules: 4 stays 4; 1 becomes 1 with the switch on and 3
     * with it off; any other value becomes 1 with the switch on and is kept otherwise, so type 2
     * with the switch off saves as 2.
     */
    private void commitData(int personType) {

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> properties = new HashMap<>();

        map.put("name", ed_name.getText().toString().trim());
        // The hint text counts as no message, so it is sent as an empty string.
        properties.put("notifMsg", tv_arrived_tip.getText().toString().trim()
                .equals("不得超过16个字符") ? "" : tv_arrived_tip.getText().toString().trim());
        map.put("properties", properties);
        map.put("id", bean.getId());
        switch (personType) {
            case 4:
                map.put("type", 4);
                break;
            case 1:
                if (switch_button.isChecked()) {
                    map.put("type", 1);
                } else {
                    map.put("type", 3);
                }
                break;
            default:
                if (switch_button.isChecked()) {
                    map.put("type", 1);
                } else {
                    map.put("type", personType);
                }
                break;
        }

        // An empty birthday, or one that DateUtils.dateToStamp cannot parse, is sent as 0.
        if (TextUtils.isEmpty(tv_birthday.getText().toString().trim())) {
            map.put("birthday", 0);
        } else {
            try {
                map.put("birthday", DateUtils.dateToStamp(tv_birthday.getText().toString().trim()));
            } catch (Exception e) {
                map.put("birthday", 0);
            }
        }

        // Gender codes match showCustomerInfo: 0 unknown, 1 man, 2 woman.
        if (isUnKonw) {
            map.put("gender", 0);
        } else {
            if (isMan) {
                map.put("gender", 1);
            } else
                map.put("gender", 2);
        }
        getPresenter().updatePerson(map);
    }

    @Override
    public void onTextContent(String text) {
        // Empty input leaves the current text. Input of 16 or more characters is rejected with a
        // message, so an accepted message has at most 15 characters.
        if (!TextUtils.isEmpty(text)) {
            if (text.length() >= 16) {
                show_message("请输入少于16个字符");
            } else
                tv_arrived_tip.setText(text);
        }
    }
}
