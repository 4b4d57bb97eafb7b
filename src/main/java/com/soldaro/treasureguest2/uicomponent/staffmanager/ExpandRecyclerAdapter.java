package com.soldaro.treasureguest2.uicomponent.staffmanager;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.activity.StaffDetailActivity;

import java.util.List;

/**
 * Stores as rows that expand to their staff. A store tap toggles it and asks for a scroll to it; a
 * staff tap opens the staff detail. Uses the device list's row layouts.
 */
public class ExpandRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_STORE = 0;
    private static final int TYPE_STAFF = 1;

    private Context mContext;
    private List<StaffAndStoreBean> mList;
    private OnScrollListener mOnScrollListener;

    public ExpandRecyclerAdapter(Context context, List<StaffAndStoreBean> list) {
        mContext = context;
        mList = list;
    }

    public interface OnScrollListener {
        void scrollTo(int position);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Rows run store by store, each store followed by its staff while it is expanded.
     */
    private StaffAndStoreBean getItem(int position) {
        for (StaffAndStoreBean store : mList) {
            if (position == 0) {
                return store;
            }
            position--;
            int count = getChildCount(store);
            if (position < count) {
                return store.getChildBeanList().get(position);
            }
            position -= count;
        }
        return null;
    }

    private int getChildCount(StaffAndStoreBean store) {
        return store.isExpand() && store.getChildBeanList() != null ? store.getChildBeanList().size() : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StaffAndStoreBean store : mList) {
            count += 1 + getChildCount(store);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof StaffAndStoreBean.Staff ? TYPE_STAFF : TYPE_STORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_STAFF ? R.layout.item_expand_device : R.layout.item_expand_store;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        if (viewType == TYPE_STAFF) {
            view.findViewById(R.id.img_state).setVisibility(View.GONE);
            view.findViewById(R.id.tv_preview).setVisibility(View.GONE);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        StaffAndStoreBean item = getItem(position);
        if (item instanceof StaffAndStoreBean.Staff) {
            StaffAndStoreBean.Staff staff = (StaffAndStoreBean.Staff) item;
            ((TextView) itemView.findViewById(R.id.tv_name)).setText(staff.getName());
            ((TextView) itemView.findViewById(R.id.tv_state)).setText(staff.getState() == 0 ? "正常" : "迟到");
            ((TextView) itemView.findViewById(R.id.tv_info)).setText(staff.getArrivalText());
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, StaffDetailActivity.class);
                intent.putExtra("staffDetail", staff);
                mContext.startActivity(intent);
            });
        } else {
            ((TextView) itemView.findViewById(R.id.tv_store_name)).setText(item.getStoreName());
            ((TextView) itemView.findViewById(R.id.tv_expand)).setText(item.isExpand() ? "收起" : "展开");
            itemView.setOnClickListener(v -> {
                // Read before notifying: the holder has no adapter position until the next layout.
                int storePosition = holder.getAdapterPosition();
                item.setExpand(!item.isExpand());
                notifyDataSetChanged();
                if (mOnScrollListener != null) {
                    mOnScrollListener.scrollTo(storePosition);
                }
            });
        }
    }
}
