/*
 * Shows a four-column grid of visitor records found either by a typed text condition plus a
 * visitor-type filter, or by a face search started from a chosen or captured picture. Text
 * searches, refreshes and load-more requests all call the presenter's doSearchCustomer with the
 * shared offset, condition and personType fields. The presenter answers through refreshRecyerlist,
 * which replaces the grid when offset is 0 and appends to it otherwise. Picture results are
 * forwarded from onActivityResult to the presenter, and the face matches that arrive in
 * face1vnSearch replace the grid.
 */
package com.soldaro.treasureguest2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.soldaro.soldaro_app_base.mvp.PresenterActivity;

import com.githang.statusbar.StatusBarCompat;
import com.soldaro.frecyclerview.recyclerview.adapter.SimpleRvAdapter;
import com.soldaro.frecyclerview.recyclerview.base.ViewHolder;
import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.FaceSearchBean;
import com.soldaro.treasureguest2.bean.Person;
import com.soldaro.treasureguest2.bean.monitor.Capture;
import com.soldaro.treasureguest2.contract.SearchCustomerContract;
import com.soldaro.treasureguest2.interfaces.ChoicePictureOnClickListener;
import com.soldaro.treasureguest2.presenter.SearchCustomerPresenter;
import com.soldaro.treasureguest2.uicomponent.pullrefresh.PullRefreshLayout;
import com.soldaro.treasureguest2.utils.DialogUtils;
import com.soldaro.treasureguest2.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCustomerActivity extends PresenterActivity<SearchCustomerContract.Presenter>
        implements SearchCustomerContract.View, PullRefreshLayout.OnRefreshListener {
    private ImageView img_back;
    private ImageView img_other;
    private ImageView img_search;
    private TextView tv_title;
    private Spinner spinner;
    private RecyclerView recycler_search_customer;
    private SimpleRvAdapter mAdapter;
    private PullRefreshLayout pull_refresh;
    private List<Person> mDataSource = new ArrayList<>();
    /**
     * Start index of the next request. 0 means the answer replaces the grid; any other value means
     * the answer is appended at this position.
     */
    private int offset = 0;
    /**
     * Number of limit-sized pages that load-more has moved past. loadMoreFinished raises it, and
     * lowers it again when the list is not a whole number of pages.
     */
    private int count = 0;
    /**
     * Page size; it is used only to derive the load-more offset.
     */
    private int limit = 52;
    private TextView tv_count;
    private EditText ed_condition;
    private TextView tv_search;
    /**
     * Last submitted trimmed text, reused by refresh and load-more. It stays null until the search
     * button accepts a non-empty value.
     */
    private String condition;

    /**
     * Visitor-type filter sent with every text search. 5 is the value the spinner's first entry
     * maps to, which matches the spinner's initial selection.
     */
    private int personType = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_customer);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBar), true);
        initView();
    }

    @NonNull
    @Override
    protected SearchCustomerContract.Presenter onCreatePresenter() {
        return new SearchCustomerPresenter(this);
    }

    private void initView() {
        ed_condition = $(R.id.ed_condition);
        tv_search = $(R.id.tv_search);
        tv_search.setOnClickListener(v -> {
                condition = ed_condition.getText().toString().trim();
                // Empty input only shows a toast, and no request is sent.
                if (TextUtils.isEmpty(condition)) {
                    toast("请出入查询条件");
                    return;
                }
                // A new condition always starts from the first page, so its response replaces the
                // old results.
                offset = 0;
                getPresenter().doSearchCustomer(offset, condition, personType);
        });
        tv_count = $(R.id.tv_count);
        img_back = $(R.id.img_back);
        img_back.setOnClickListener(v -> {
            finish();
        });
        spinner = findViewById(R.id.spinner);
        tv_title = findViewById(R.id.tv_title);
        // The header's generic right-hand image slot is reused as the face-search button.
        img_search = findViewById(R.id.img_other);
        img_search.setVisibility(View.VISIBLE);
        img_search.setImageResource(R.mipmap.img_head_search);
        tv_title.setText("搜索访客");
        img_search.setOnClickListener(v -> {
            showGetPictureDialog();
        });
        initSpinner();
        initSearchList();
    }

    /**
     * Offers album or camera. Either choice is handed to the presenter, and whatever comes back is
     * passed to the presenter again in onActivityResult.
     */
    private void showGetPictureDialog() {
        DialogUtils.showChoicePicture(this, new ChoicePictureOnClickListener() {
            @Override
            public void choiceAlbum() {
                getPresenter().choiceAlbum();
            }

            @Override
            public void capturePhoto() {
                getPresenter().capturePhoto();
            }
        });
    }

    private void initSearchList() {
        recycler_search_customer = $(R.id.recycler_search_customer);
        pull_refresh = $(R.id.pull_refresh);

        mAdapter = new SimpleRvAdapter.Builder<Person>(this)
                .itemLayout(R.layout.item_new_customer_view)
                .dataSource(mDataSource)
                .whenConvert(new SimpleRvAdapter.Converter<Person>() {
                    @Override
                    public void convert(RecyclerView.Adapter adapter, ViewHolder holder, Person person, int position) {
                        holder.setText(R.id.tv_name, person.getName());
                        // Gender code 1 or 2 picks one of the two labels, and any other value
                        // picks the unknown label. The age computed from the birthday follows it.
                        holder.setText(R.id.tv_sex_age, (person.getGender() == 1 ? "男" : person.getGender() == 2 ? "女" : "未知") +
                                "/" + person.getAgeByBirthday() + "岁");
                        // Resetting to the launcher icon first keeps a recycled cell from showing
                        // the previous face while the new image loads.
                        holder.setImageResource(R.id.img_head, R.mipmap.ic_launcher);
                        ImageView img_head = holder.getView(R.id.img_head);
                        GlideUtils.displayImageRect(person.getFullFaceUrl(), img_head);
                    }
                })
                .setOnItemClickListener(new SimpleRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter adapter, View itemView, int position) {
                        // The tapped Person is wrapped in a Capture so it can be sent as the
                        // "customer" extra.
                        Capture capture = new Capture(mDataSource.get(position));
                        Intent intent = new Intent(SearchCustomerActivity.this, CustomerDetailActivity.class);
                        intent.putExtra("customer", capture);
                        startActivity(intent);
                    }
                }).build();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recycler_search_customer.setLayoutManager(gridLayoutManager);
        recycler_search_customer.setAdapter(mAdapter);
        pull_refresh.setRefreshListener(this);
        offset = 0;
    }

    @Override
    public void refreshRecyerlist(List<Person> customers, int count) {
        // Stops both the refresh and load-more indicators before any data is applied, including
        // when the page is empty.
        loadFinish();
        // Shows the count passed in: the server total for text searches, or the number of matches
        // for face searches. It is not the size of this page.
        tv_count.setText("累计顾客共计" + count + "次");

        // Example: after a first page of 52, load-more sets offset to 52, so the next 52 items are
        // appended and announced as inserted starting at position 52. That insert position is
        // right only because loadMoreFinished keeps offset equal to the current list size.
        if (offset == 0) {
            mDataSource.clear();
            mDataSource.addAll(customers);
            mAdapter.notifyDataSetChanged();
        } else {
            mDataSource.addAll(customers);
            mAdapter.notifyItemRangeInserted(offset, customers.size());
        }
    }

    @Override
    public void face1vnSearch(List<FaceSearchBean> list) {
        // Forcing offset to 0 makes refreshRecyerlist replace the grid with the matches instead of
        // appending them.
        offset = 0;
        List<Person> personList = new ArrayList<>();
        for (FaceSearchBean item : list) {
            personList.add(item.getMatchedObject().getPerson());
        }

        refreshRecyerlist(personList, personList.size());
    }


    @Override
    public void loadFinish() {
        pull_refresh.refreshFinished();
        pull_refresh.loadMoreFinished();
    }

    @Override
    public void startCapture(Intent chooseIntent, int requestCode) {
        startActivityForResult(chooseIntent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code, and the presenter picks out the
        // album or camera answer.
        getPresenter().dealOnActivityResult(requestCode, resultCode, data, this);
    }

    private void initSpinner() {
        List<String> data_list = new ArrayList<String>();
        data_list.add("所有访客");
        data_list.add("常访客");
        data_list.add("学生");

        ArrayAdapter arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
        arr_adapter.setDropDownViewResource(R.layout.spinner_item_view);
        spinner.setAdapter(arr_adapter);
        spinner.setSelection(0);
        spinner.setDropDownVerticalOffset(25);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the selected view being the TextView from
                // simple_spinner_item. The colour and size are applied again on each selection.
                TextView tvSpinner = (TextView) view;
                tvSpinner.setTextColor(getResources().getColor(R.color.statusBar));
                tvSpinner.setTextSize(14.0f);
                String strCondition = tvSpinner.getText().toString().trim();
                // Only the label text decides the type, so renaming an entry in data_list without
                // changing these strings leaves personType as it was. Selecting an entry sends no
                // request; the new type is used by the next search, refresh or load-more.
                if ("所有访客".equals(strCondition)) {//0访客、1学生、3常来客、5全部
                    personType = 5;
                } else if ("常访客".equals(strCondition)) {
                    personType = 3;
                } else if ("新访客".equals(strCondition)) {
                    personType = 0;
                } else if ("学生".equals(strCondition)) {
                    personType = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void refreshFinished() {
        // Restarts from the first page with the last condition and type, so the answer replaces
        // the list.
        offset = 0;
        getPresenter().doSearchCustomer(offset, condition, personType);
    }

    @Override
    public void loadMoreFinished() {
        // Example with limit 52: after one full page of 52 rows, count becomes 1 and offset 52,
        // which equals the list size. If only 30 rows had loaded, 52 differs from 30, so count
        // drops back to 0 and offset becomes 30. The request then asks for the rows right after
        // the last one shown.
        offset = ++count * limit;
        if (offset != mDataSource.size()) {
            count--;
            offset = mDataSource.size();
        }
        getPresenter().doSearchCustomer(offset, condition, personType);
    }
}
