/*
 * Edits the comment and gender of one Person passed in the intent and sends them to the server.
 * initView fills the face image, the comment line and the gender buttons from the Person. Gender
 * clicks write straight into that Person, and the comment comes back from an input dialog through
 * onTextContent. The update button collects both into a map for ApiManager.personUpdate. The
 * screen closes only when the update succeeds; a failure shows a toast and leaves it open.
 */
package com.soldaro.treasureguest2.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldaro.soldaro_app_base.base.BaseActivity;
import cn.soldaro.soldaro_app_base.util.Glides;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.githang.statusbar.StatusBarCompat;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.soldaro.treasureguest2.interfaces.InputContentTextListener;
import com.soldaro.treasureguest2.uicomponent.timeselector.Utils.TextUtil;
import com.soldaro.treasureguest2.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class EditBlackCustomerInfoActivity extends BaseActivity implements View.OnClickListener, InputContentTextListener {


    private ImageView img_back;
    //title
    private TextView tv_title;

    private ImageView img_head;

    private TextView tv_arrived_tip;
    private TextView tv_update;

    private TextView tv_man;

    private TextView tv_woman;

    private LinearLayout ll_woman;

    private LinearLayout ll_man;

    private View view_woman;

    private View view_man;


    /**
     * Read from the "customer" extra and used without a null check, so the starting intent must
     * carry it. Gender changes are held here until submit.
     */
    private Person bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_black_customer_info);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        bean = getIntent().getParcelableExtra("customer");
        initView();
    }

    private void initView() {

        img_back = $(R.id.img_back);
        img_back.setOnClickListener(v -> EditBlackCustomerInfoActivity.this.finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("编辑资料");
        img_head = findViewById(R.id.img_head);
        tv_arrived_tip = findViewById(R.id.tv_arrived_tip);
        tv_update = findViewById(R.id.tv_update);
        tv_update.setOnClickListener(this);
        tv_man = findViewById(R.id.tv_man);
        tv_woman = findViewById(R.id.tv_woman);
        ll_woman = findViewById(R.id.ll_woman);
        ll_man = findViewById(R.id.ll_man);
        view_woman = findViewById(R.id.view_woman);
        view_man = findViewById(R.id.view_man);
        ll_man.setOnClickListener(this);
        ll_woman.setOnClickListener(this);

        if (bean.getProperties()!=null){
            // The hint text doubles as the empty value. With no comment the line shows the hint,
            // and commitData turns it back into an empty string.
            tv_arrived_tip.setText(TextUtil.isEmpty(bean.getProperties().getComment())?"不得超过100个字符":bean.getProperties().getComment());
        }else {
            tv_arrived_tip.setText("不得超过100个字符");
        }

        // Both caches are off, so the face is fetched from its URL each time the screen opens.
        // circleCrop draws it round, and the default drawable shows while loading or on error.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.mab_drawable_img_default)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.mab_drawable_img_default);

        Glides.load(bean.getFullFaceUrl(), img_head, options);
        // Gender 1 highlights the male button in blue, 2 highlights the female button in pink, and
        // any other value, such as 0, leaves both gray.
        if (bean.getGender()==1){
            tv_man.setTextColor(Color.BLACK);
            view_man.setBackgroundResource(R.drawable.shape_ring_blue);
            tv_woman.setTextColor(Color.GRAY);
            view_woman.setBackgroundResource(R.drawable.shape_ring_gray);
        }else if (bean.getGender()==2){
            tv_woman.setTextColor(Color.BLACK);
            view_woman.setBackgroundResource(R.drawable.shape_ring_pink);
            tv_man.setTextColor(Color.GRAY);
            view_man.setBackgroundResource(R.drawable.shape_ring_gray);

        }else {
            tv_woman.setTextColor(Color.GRAY);
            tv_man.setTextColor(Color.GRAY);
            view_man.setBackgroundResource(R.drawable.shape_ring_gray);
            view_woman.setBackgroundResource(R.drawable.shape_ring_gray);
        }

        // The dialog reports its text back to this activity through onTextContent.
        tv_arrived_tip.setOnClickListener(v -> DialogUtils.showInputDialog(EditBlackCustomerInfoActivity.this,
                "请输入消息", EditBlackCustomerInfoActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_man:
                tv_man.setTextColor(Color.BLACK);
                view_man.setBackgroundResource(R.drawable.shape_ring_blue);
                tv_woman.setTextColor(Color.GRAY);
                view_woman.setBackgroundResource(R.drawable.shape_ring_gray);
                bean.setGender(1);
                break;

            case R.id.ll_woman:
                tv_woman.setTextColor(Color.BLACK);
                view_woman.setBackgroundResource(R.drawable.shape_ring_pink);
                tv_man.setTextColor(Color.GRAY);
                view_man.setBackgroundResource(R.drawable.shape_ring_gray);
                bean.setGender(2);
                break;

            case R.id.tv_update:
                commitData();
                break;

        }
    }

    private void commitData() {
        Map<String, Object> map = new HashMap<>();
        Map properties = new HashMap();
        // Text equal to the hint is sent as an empty string, so the hint itself is never saved as
        // a comment.
        properties.put("comment", tv_arrived_tip.getText().toString().trim()
                .equals("不得超过100个字符") ? "" : tv_arrived_tip.getText().toString().trim());
        map.put("properties", properties);
        map.put("id", bean.getId());
        // 0 and 1 go through unchanged and every other value is sent as 2, so an unexpected gender
        // such as 5 is saved as 2.
        if (bean.getGender()==0) {
            map.put("gender", 0);
        }else if (bean.getGender()==1){
            map.put("gender", 1);
        }else {
            map.put("gender", 2);
        }
        updatePerson(map);
    }

    public void updatePerson(Map<String, Object> map) {

        if (null==map)return;
        showLoadingDialog("正在提交数据...");
        // onResponse is the only callback here that hides the loading dialog. onSuccess closes the
        // screen and onFailed shows the error text.
        ApiManager.personUpdate(map, new API.PersonUpdateCallback() {

            @Override
            public void onSuccess() {
                EditBlackCustomerInfoActivity.this.finish();
            }

            @Override
            public void onResponse() {
                hideLoadingDialog();
            }

            @Override
            public void onFailed(String errMsg, @Nullable Throwable throwable) {
                toast("修改失败:" + errMsg);
            }
        });
    }

    @Override
    public void onTextContent(String content) {
        // Empty input is ignored and the previous text stays. Input of more than 100 characters is
        // rejected with a toast, so 100 characters is the longest accepted.
        if (!TextUtils.isEmpty(content)) {
            if (content.length() > 100){
                Toast.makeText(this, "备注不得多于100个字符", Toast.LENGTH_SHORT).show();
                return;
            }
            tv_arrived_tip.setText(content);
        }
    }
}
