/*
 * Flattens a list of expandable stores into RecyclerView rows without keeping a separate row list.
 * Each position is recomputed by walking the stores, so getItemCount, getItemViewType and
 * onBindViewHolder all follow the current expand flags. The row type depends only on whether the
 * object is an instance of the child class given to the constructor. Expanding or collapsing sets
 * the flag on the store object itself, and a full notifyDataSetChanged then rebuilds every row.
 */
package com.soldaro.treasureguest2.uicomponent.expandrecycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaro.treasureguest2.R;

import java.util.List;

/**
 * Stores as rows that expand to their children (of type C). A store tap toggles it and asks for a
 * scroll to it; subclasses bind and open the children.
 */
public abstract class ExpandStoreAdapter<S extends ExpandStoreAdapter.Store, C extends S>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_STORE = 0;
    private static final int TYPE_CHILD = 1;

    protected Context mContext;
    private List<S> mList;
    private Class<C> mChildType;
    private OnScrollListener mOnScrollListener;

    public interface Store {
        String getStoreName();

        boolean isExpand();

        void setExpand(boolean expand);

        List<? extends Store> getChildBeanList();
    }

    public interface OnScrollListener {
        void scrollTo(int position);
    }

    protected ExpandStoreAdapter(Context context, List<S> list, Class<C> childType) {
        mContext = context;
        mList = list;
        mChildType = childType;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    protected abstract void bindChild(View itemView, C child);

    /**
     * Rows run store by store, each store followed by its children while it is expanded.
     */
    private Store getItem(int position) {
        // Example: store A is expanded with 2 children and store B is collapsed, giving rows 0 A,
        // 1 and 2 A's children, 3 B. For position 3 the loop subtracts 1 for A, skips 2 for its
        // children and reaches 0 at B. A position past the last row returns null.
        for (S store : mList) {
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

    private int getChildCount(Store store) {
        // A collapsed store, or one whose child list is null, contributes no child rows.
        return store.isExpand() && store.getChildBeanList() != null ? store.getChildBeanList().size() : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (S store : mList) {
            // Each store adds one row plus its visible children; the example above gives 1 + 2 + 1
            // + 0 = 4 rows.
            count += 1 + getChildCount(store);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the object's class rather than from a stored map of positions, and
        // it is the same test that onBindViewHolder makes.
        return mChildType.isInstance(getItem(position)) ? TYPE_CHILD : TYPE_STORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CHILD ? R.layout.item_expand_device : R.layout.item_expand_store;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        // This is an empty anonymous subclass because RecyclerView.ViewHolder is abstract; it
        // caches no views, so every bind calls findViewById again.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        Store item = getItem(position);
        if (mChildType.isInstance(item)) {
            bindChild(itemView, mChildType.cast(item));
            return;
        }
        ((TextView) itemView.findViewById(R.id.tv_store_name)).setText(item.getStoreName());
        ((TextView) itemView.findViewById(R.id.tv_expand)).setText(item.isExpand() ? "收起" : "展开");
        itemView.setOnClickListener(v -> {
            // Read before notifying: the holder has no adapter position until the next layout.
            int storePosition = holder.getAdapterPosition();
            item.setExpand(!item.isExpand());
            // A full refresh is used because toggling adds or removes a variable number of rows
            // after this store.
            notifyDataSetChanged();
            if (mOnScrollListener != null) {
                mOnScrollListener.scrollTo(storePosition);
            }
        });
    }
}
