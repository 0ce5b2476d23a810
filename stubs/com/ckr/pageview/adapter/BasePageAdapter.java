// Stand-in for PageView 1.2 (com.ckr.pageview): a paged grid's adapter; slots are laid out by column and bound by row, past the end with a null item.
package com.ckr.pageview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected boolean mIsLooping;
    private final List<T> data = new ArrayList<>();
    private int rows = 1;
    private int columns = 1;

    public BasePageAdapter(Context context) {
        mContext = context;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract VH getViewHolder(View itemView, int viewType);

    protected abstract void convert(VH holder, int originalPos, T originalItem, int adjustedPos, T adjustedItem);

    public void setGrid(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        notifyDataSetChanged();
    }

    public void updateAll(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int pageSize = rows * columns;
        int page = position / pageSize;
        int slot = position % pageSize;
        int adjusted = page * pageSize + slot % rows * columns + slot / rows;
        int original = position % Math.max(data.size(), 1);
        convert(holder, original, data.isEmpty() ? null : data.get(original), adjusted,
                adjusted < data.size() ? data.get(adjusted) : null);
    }

    @Override
    public int getItemCount() {
        int pageSize = rows * columns;
        return (data.size() + pageSize - 1) / pageSize * pageSize;
    }
}
