/*
 * Holds the item list, never null because a null list becomes an empty one, and makes each tag
 * view by inflating layoutResId and handing a new BaseTagHolder and the item to convert.
 * setNewData swaps the list without notifying, so the layout keeps showing the old tags until it
 * is notified.
 */
package com.pets.common.widget.flowtag.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one tag view per item through {@link #convert}; notifyDataSetChanged() makes the layout rebuild its tags.
 */
public abstract class BaseFlowAdapter<T, K extends BaseTagHolder> extends BaseAdapter {

    private final int layoutResId;
    private List<T> data;

    public BaseFlowAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K holder, T item);

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated against parent without attaching, so the parent's layout params apply;
        // convertView is not reused, and the holder is always a plain BaseTagHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        convert((K) new BaseTagHolder(view), getItem(position));
        return view;
    }
}
