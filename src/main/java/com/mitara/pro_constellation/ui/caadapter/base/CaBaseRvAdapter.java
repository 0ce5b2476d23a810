/*
 * Generic base for RecyclerView adapters over a list. Subclasses create the view holders and
 * implement onBindData. This class takes care of the item lookup and the item count.
 */
package com.mitara.pro_constellation.ui.caadapter.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * @Desc RecyclerView的通用adapter: the subclass creates the holders and binds one item in onBindData
 */
public abstract class CaBaseRvAdapter<T, VH extends CaBaseRvViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    /**
     * Kept by reference, not copied, so changes to this list show up after the adapter is
     * notified.
     */
    protected List<T> data;

    public CaBaseRvAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    protected abstract void onBindData(VH holder, T data, int position);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Passes the item at position to onBindData along with the position itself.
        onBindData(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The count always follows the current size of data.
        return data.size();
    }
}
