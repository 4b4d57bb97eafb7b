package com.soldaro.treasureguest2.uicomponent.expandrecycle;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.activity.CameraWebViewActivity;
import com.soldaro.treasureguest2.activity.DeviceDetailActivity;

import java.util.List;

/**
 * Stores as rows that expand to their devices. A store tap toggles it and asks for a scroll to it;
 * a device tap opens its detail, and 预览 opens its camera preview.
 */
public class ExpandRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_STORE = 0;
    private static final int TYPE_DEVICE = 1;

    private Context mContext;
    private List<StoreDeviceBean> mList;
    private OnScrollListener mOnScrollListener;

    public ExpandRecyclerAdapter(Context context, List<StoreDeviceBean> list) {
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
     * Rows run store by store, each store followed by its devices while it is expanded.
     */
    private StoreDeviceBean getItem(int position) {
        for (StoreDeviceBean store : mList) {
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

    private int getChildCount(StoreDeviceBean store) {
        return store.isExpand() && store.getChildBeanList() != null ? store.getChildBeanList().size() : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StoreDeviceBean store : mList) {
            count += 1 + getChildCount(store);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof StoreDeviceBean.Device ? TYPE_DEVICE : TYPE_STORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_DEVICE ? R.layout.item_expand_device : R.layout.item_expand_store;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        StoreDeviceBean item = getItem(position);
        if (item instanceof StoreDeviceBean.Device) {
            StoreDeviceBean.Device device = (StoreDeviceBean.Device) item;
            ((TextView) itemView.findViewById(R.id.tv_name)).setText(device.getInoutType());
            ((TextView) itemView.findViewById(R.id.tv_info)).setText(device.getProductName());
            TextView tv_state = itemView.findViewById(R.id.tv_state);
            ImageView img_state = itemView.findViewById(R.id.img_state);
            switch (device.getDeviceState()) {
                case 1:
                    img_state.setImageResource(R.mipmap.img_monitor_default);
                    tv_state.setText("未激活");
                    break;
                case 2:
                    img_state.setImageResource(R.mipmap.img_monitor_online);
                    tv_state.setText("在线");
                    break;
                case 3:
                    img_state.setImageResource(R.mipmap.ing_monitor_caution);
                    tv_state.setText("离线");
                    break;
                case 4:
                    img_state.setImageResource(R.mipmap.img_monitor_default);
                    tv_state.setText("维修中");
                    break;
                case 5:
                    img_state.setImageResource(R.mipmap.img_monitor_retreat);
                    tv_state.setText("恢复正常");
                    break;
                default:
                    img_state.setImageResource(R.mipmap.img_monitor_default);
                    tv_state.setText("未知");
                    break;
            }
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, DeviceDetailActivity.class);
                intent.putExtra("storeDeviceBean", device);
                mContext.startActivity(intent);
            });
            itemView.findViewById(R.id.tv_preview).setOnClickListener(v -> {
                Intent intent = new Intent(mContext, CameraWebViewActivity.class);
                intent.putExtra("deviceId", device.getDeviceSerial());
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
