// Stand-in for the maker's RecyclerView helper (frecyclerview): one-layout adapter over a caller's list, built with a Builder.
package com.soldaro.frecyclerview.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaro.frecyclerview.recyclerview.base.ViewHolder;

import java.util.List;

public class SimpleRvAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface Converter<T> {
        void convert(RecyclerView.Adapter<ViewHolder> adapter, ViewHolder holder, T item, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter<ViewHolder> adapter, View view, int position);
    }

    private final Context context;
    private final List<T> data;
    private final int layoutRes;
    private final int width;
    private final int height;
    private final Converter<T> converter;
    private final OnItemClickListener listener;

    private SimpleRvAdapter(Builder<T> builder) {
        context = builder.context;
        data = builder.data;
        layoutRes = builder.layoutRes;
        width = builder.width;
        height = builder.height;
        converter = builder.converter;
        listener = builder.listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }
            itemView.setLayoutParams(params);
        }
        final ViewHolder holder = new ViewHolder(itemView);
        if (listener != null) {
            itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(this, v, position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (converter != null) {
            converter.convert(this, holder, data.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class Builder<T> {
        private final Context context;
        private List<T> data;
        private int layoutRes;
        private int width;
        private int height;
        private Converter<T> converter;
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The list is kept by reference: change it and notify the adapter.
         */
        @SuppressWarnings("unchecked")
        public <E> Builder<E> dataSource(List<E> data) {
            Builder<E> builder = (Builder<E>) this;
            builder.data = data;
            return builder;
        }

        public Builder<T> itemLayout(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder<T> overrideWidth(int px) {
            this.width = px;
            return this;
        }

        public Builder<T> overrideHeight(int px) {
            this.height = px;
            return this;
        }

        public Builder<T> whenConvert(Converter<T> converter) {
            this.converter = converter;
            return this;
        }

        public Builder<T> setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public SimpleRvAdapter<T> build() {
            return new SimpleRvAdapter<>(this);
        }
    }
}
