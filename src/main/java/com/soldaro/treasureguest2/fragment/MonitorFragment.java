/*
 * Shows captured customer faces for one customer type and time window. Queries go to
 * MonitorPresenter, and the results appear in a child CustomerCaptureFragment. Four fields are
 * shared across the callbacks: currentCustomerType, starTime, endTime and currentOffset. The title
 * tabs, the date-range dialog, the back-to-today arrow and paging requests from the child each
 * rewrite some of these and then call queryCustomer. The presenter answers through updateData,
 * which replaces the list when the last request used offset zero and appends otherwise. A second
 * dialog starts album or camera picking through the presenter, and the result comes back through
 * startCapture and onActivityResult.
 */
package com.soldaro.treasureguest2.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterFragment;
import cn.soldaro.soldaro_app_base.util.Dates;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.frecyclerview.recyclerview.adapter.SimpleRvAdapter;
import com.soldaro.frecyclerview.recyclerview.base.ViewHolder;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.activity.Face1v1IdentifyActivity;
import com.soldaro.treasureguest2.bean.FaceSearchBean;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.bean.monitor.TitleBean;
import com.soldaro.treasureguest2.contract.MonitorContract;
import com.soldaro.treasureguest2.fragment.monitor.CustomerCaptureFragment;
import com.soldaro.treasureguest2.interfaces.OnUpdateRefreshListener;
import com.soldaro.treasureguest2.presenter.MonitorPresenter;
import com.soldaro.treasureguest2.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import soldaro.cn.datelib.MNCalendarVertical;
import soldaro.cn.datelib.listeners.OnCalendarRangeChooseListener;

public class MonitorFragment extends PresenterFragment<MonitorContract.Presenter> implements MonitorContract.View, View.OnClickListener, OnUpdateRefreshListener {
    AlertDialog alertDialog;
    ImageView img_date;
    TextView tv_date;
    private TextView tv_custom;
    private TextView tv_vip;
    private TextView tv_all;
    private TextView tv_cancel;
    private ImageView img_custom;
    private ImageView img_vip;
    private ImageView img_all;
    private ImageView img_face;
    ImageView img_time_back;
    RelativeLayout rl_date;
    private RecyclerView ry_title;
    View view_line;
    /**
     * Holds one of the type constants below and is sent with every query.
     */
    int currentCustomerType;
    /**
     * Paging offset of the most recent request; updateData reads it to choose replace or append,
     * so it must be set before queryCustomer is called.
     */
    int currentOffset = 0;
    /**
     * The window starts at midnight of the creation day and ends at the creation moment, which is
     * the live "today" view.
     */
    long starTime = DateUtils.getDayStartMilli(System.currentTimeMillis());
    long endTime = System.currentTimeMillis();
    /**
     * Customer type codes passed to queryCustomer; the tab click handler maps tab titles onto
     * them.
     */
    public static final int NEW_CUSTOMER = 0;
    public static final int VIP_CUSTOMER = 1;
    public static final int FREQUENT_CUSTOMER = 3;
    public static final int ALL_CUSTOMER = 4;
    public static final int BLACK_LIST = 5;
    public static final int STUDENT = 6;
    //1:1人脸识别
    private ImageView img_1v1;
    /**
     * Backing list for the tab strip; after initTitle and every tab click exactly one bean has its
     * click flag set, and that bean marks the selected tab.
     */
    private List<TitleBean> titleList = new ArrayList<>();
    private SimpleRvAdapter<TitleBean> mAdapter;
    @NonNull
    @Override
    protected MonitorContract.Presenter onCreatePresenter() {
        return new MonitorPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frgment_monitor_view2;
    }

    @Override
    protected void onInitView(@Nullable Bundle savedInstanceState) {
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.statusBar), true);
        // initView must run before the first query, because it creates captureFragment, and
        // updateData drops results while that field is null.
        initView();
        initDateDialog();

        currentCustomerType = ALL_CUSTOMER;
        // The first load asks for all customers today at offset 0, matching the tab preselected in
        // initTitle.
        getPresenter().queryCustomer(ALL_CUSTOMER, starTime, endTime, 0);
    }

    @Override
    public void updateData(int type, List<Capture> captureList) {
        if (captureFragment == null) {
            return;
        }
        // Replace or append is decided by currentOffset from the last request.
        if (currentOffset == 0) {
            captureFragment.refreshData(captureList);
        } else {
            captureFragment.loadMoreData(captureList);
        }
    }

    @Override
    public void updateRefresh(int offset) {
        // starTime is kept. While monitoring today, endTime moves to now, so paging also picks up
        // captures made since the last query; a chosen history range keeps its end.
        currentOffset = offset;
        // The back arrow is visible only while a chosen history range is shown, so its visibility
        // serves as the live/history flag.
        if (img_time_back.getVisibility() != View.VISIBLE) {
            endTime = System.currentTimeMillis();
        }
        getPresenter().queryCustomer(currentCustomerType, starTime, endTime, offset);
    }

    @Override
    public void face1vnSearch(List<FaceSearchBean> searchBeanList) {
        // Face search results go straight to the child list, or are dropped if it does not exist
        // yet.
        if (captureFragment != null) captureFragment.face1vnRefresh(searchBeanList);
    }

    @Override
    public void startCapture(Intent intent, int code) {
        // The presenter starts the picker through the fragment, so the result returns to this
        // fragment's onActivityResult.
        startActivityForResult(intent, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the presenter together with the host activity.
        getPresenter().dealOnActivityResult(requestCode, resultCode, data, getActivity());
    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    private void initView() {
        view_line = $(R.id.view_line);
        img_time_back = $(R.id.img_time_back);
        rl_date = $(R.id.rl_date);
        img_1v1 = $(R.id.img_1v1);
        img_1v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 1:1 button opens the identify screen directly, without going through the
                // presenter.
                Intent intent = new Intent(getActivity(), Face1v1IdentifyActivity.class);
                startActivity(intent);
            }
        });
        initTitle();
        tv_date = $(R.id.tv_date);
        tv_date.setTextSize(13);
        // The header starts with today's date plus the live-monitoring suffix; the date dialog and
        // the back arrow later rewrite it.
        tv_date.setText(Dates.dateToString(new Date(), "yyyy年MM月dd日    监控中"));
        img_face = $(R.id.img_face);
        img_date = $(R.id.date);
        img_date.setOnClickListener(v -> showDateDialog());
        img_face.setOnClickListener(v -> showGetPictureDialog());
        // The child list is registered as the paging source, so its refresh and load-more requests
        // come back through updateRefresh.
        captureFragment = new CustomerCaptureFragment();
        captureFragment.setOnUpdateRefreshListener(this);
        addFragment(R.id.fl_content, captureFragment);
    }

    private void initTitle() {
        // Clearing first keeps the tab list from doubling if this runs again.
        titleList.clear();
        ry_title = $(R.id.ry_title);
        TitleBean allTitle = new TitleBean();
        // NEW_CUSTOMER = 0,VIP_CUSTOMER = 1,FREQUENT_CUSTOMER = 3, ALL_CUSTOMER = 4,BLACK_LIST = 5,STUDENT = 6;
        allTitle.setTitle("所有");
        // The "all" tab starts selected to match the initial ALL_CUSTOMER query.
        allTitle.setClick(true);
        TitleBean frequentTitle = new TitleBean();
        frequentTitle.setTitle("常访客");
        TitleBean newTitle = new TitleBean();
        newTitle.setTitle("新访客");
        TitleBean studentTitle = new TitleBean();
        studentTitle.setTitle("学生");
        TitleBean blackListTitle = new TitleBean();
        blackListTitle.setTitle("黑名单");
        titleList.add(allTitle);
        titleList.add(frequentTitle);
        titleList.add(newTitle);
        titleList.add(studentTitle);
        titleList.add(blackListTitle);

        mAdapter = new SimpleRvAdapter.Builder<TitleBean>(getActivity()).dataSource(titleList)
                .overrideWidth(300).itemLayout(R.layout.item_monitor_title).whenConvert(new SimpleRvAdapter.Converter<TitleBean>() {
                    @Override
                    public void convert(RecyclerView.Adapter<ViewHolder> parent, ViewHolder holder, TitleBean bean, int position) {
                        TextView tv_title = holder.getView(R.id.tv_title);
                        tv_title.setText(bean.getTitle());
                        // The selected tab shows the indicator image and white 18sp text; the
                        // others show shortBlue 16sp text.
                        holder.setVisibility(R.id.img_show, bean.isClick() ? View.VISIBLE : View.GONE);
                        if (bean.isClick()) {
                            tv_title.setTextColor(getResources().getColor(R.color.white));
                            tv_title.setTextSize(18);
                        } else {
                            tv_title.setTextColor(getResources().getColor(R.color.shortBlue));
                            tv_title.setTextSize(16);
                        }
                    }
                }).setOnItemClickListener(new SimpleRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter<ViewHolder> parent, View view, int position) {
                        // Tapping the tab that is already selected does nothing, so it sends no
                        // duplicate query.
                        if (titleList.get(position).isClick()) return;
                        // Clearing every flag and then setting one keeps a single selected tab.
                        for (TitleBean bean : titleList) {
                            bean.setClick(false);
                        }
                        titleList.get(position).setClick(true);
                        mAdapter.notifyDataSetChanged();
                        if (captureFragment != null) {
                            // The offset is reset so that updateData replaces the list instead of
                            // appending.
                            currentOffset = 0;
                            // The case labels match on the exact tab text; a title not listed here
                            // leaves currentCustomerType unchanged.
                            switch (titleList.get(position).getTitle()) {
                                case "常访客":
                                    currentCustomerType = FREQUENT_CUSTOMER;
                                    break;
                                case "新访客":
                                    currentCustomerType = NEW_CUSTOMER;
                                    break;
                                case "所有":
                                    currentCustomerType = ALL_CUSTOMER;
                                    break;
                                case "学生":
                                    currentCustomerType = VIP_CUSTOMER;
                                    break;
                                case "黑名单":
                                    currentCustomerType = BLACK_LIST;
                                    break;
                            }
                            // starTime and endTime are kept, so switching tabs stays inside the
                            // current live or history window.
                            getPresenter().queryCustomer(currentCustomerType, starTime, endTime, currentOffset);
                        }
                    }
                }).build();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ry_title.setLayoutManager(linearLayoutManager);
        ry_title.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * The dialog is built once in initDateDialog and reused here; show is called only when it is
     * not already showing.
     */
    final void showDateDialog() {
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
        // The window height is set to 800 pixels after show on every call.
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.height = 800;
        alertDialog.getWindow().setAttributes(params);
    }

    private void initDateDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View viewdialog = inflater.inflate(R.layout.dialog_date_choice, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(viewdialog);
        alertDialog = builder.create();
        // The dialog cannot be cancelled, so it closes only through the cancel text or after a
        // range is chosen.
        alertDialog.setCancelable(false);
        MNCalendarVertical mnCalendarVertical = viewdialog.findViewById(R.id.date_choice);
        mnCalendarVertical.setOnCalendarRangeChooseListener(new OnCalendarRangeChooseListener() {
            @Override
            public void onRangeDate(Date startDate, Date endDate) {
                // The chosen dates are widened to whole days. For example, picking one date gives
                // its midnight start through its day end.
                starTime = DateUtils.getDayStartMilli(startDate.getTime());
                endTime = DateUtils.getDayEndMilli(endDate.getTime());
                String start = Dates.dateToString(new Date(starTime), "yyyy.MM.dd");
                String end = Dates.dateToString(new Date(endTime), "yyyy.MM.dd");
                tv_date.setBackgroundColor(getResources().getColor(R.color.lightBlue));
                rl_date.setBackgroundColor(getResources().getColor(R.color.lightBlue));
                img_date.setVisibility(View.GONE);
                // Showing the arrow also switches updateRefresh to history mode, which keeps
                // endTime fixed while paging.
                img_time_back.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.GONE);
                // Going back restores today's live monitoring
                img_time_back.setOnClickListener(view -> {
                    img_date.setVisibility(View.VISIBLE);
                    img_time_back.setVisibility(View.GONE);
                    view_line.setVisibility(View.VISIBLE);
                    tv_date.setTextColor(getResources().getColor(R.color.gray));
                    // Text size depends on the label's current width: 10 at or below 300 pixels,
                    // 12 above.
                    if (tv_date.getWidth() <= 300) {
                        tv_date.setTextSize(10);
                    } else {
                        tv_date.setTextSize(12);
                    }
                    starTime = DateUtils.getDayStartMilli(System.currentTimeMillis());
                    // endTime is set to the end of today here, but later paging moves it to the
                    // current time because the arrow is hidden again.
                    endTime = DateUtils.getDayEndMilli(System.currentTimeMillis());
                    String start1 = Dates.dateToString(new Date(starTime), "yyyy年MM月dd日");
                    tv_date.setText(start1 + "   监控中");
                    tv_date.setBackgroundColor(getResources().getColor(R.color.white));
                    rl_date.setBackgroundColor(getResources().getColor(R.color.white));
                    // The date button's listener is set again here.
                    img_date.setOnClickListener(v -> showDateDialog());
                    currentOffset = 0;
                    getPresenter().queryCustomer(currentCustomerType, starTime, endTime, currentOffset);
                });
                if (tv_date.getWidth() <= 300) {
                    tv_date.setTextSize(10);
                } else {
                    tv_date.setTextSize(12);
                }
                tv_date.setText(start + "-" + end + "   监控记录");
                tv_date.setTextColor(getResources().getColor(R.color.white));

                // The offset is reset so the new range replaces the list; the query is issued
                // before the dialog closes.
                currentOffset = 0;
                getPresenter().queryCustomer(currentCustomerType, starTime, endTime, currentOffset);
                alertDialog.dismiss();
            }
        });
        tv_cancel = viewdialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> alertDialog.dismiss());
        mnCalendarVertical.localTodyPosition();
    }


    /**
     * A new dialog is inflated on every tap; each option hands off to the presenter and closes the
     * dialog.
     */
    private void showGetPictureDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View viewdialog = inflater.inflate(R.layout.dialog_get_picture_view, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(viewdialog);
        AlertDialog dialog = builder.create();
        dialog.show();
        TextView tv_take_photo = viewdialog.findViewById(R.id.tv_take_photo);
        viewdialog.findViewById(R.id.tv_choice_album).setOnClickListener(v -> {
            getPresenter().choiceAlbum();
            dialog.dismiss();
        });
        tv_take_photo.setOnClickListener(v -> {
            getPresenter().capturePhoto();
            dialog.dismiss();
        });
        // The width is set to 600 pixels after show.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = 600;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * The child list fragment; it is null until initView, and updateData and face1vnSearch check
     * for that.
     */
    private CustomerCaptureFragment captureFragment;

}
