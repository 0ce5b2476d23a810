/*
 * Plain RecyclerView holder that only wraps the item view, giving adapters a concrete ViewHolder
 * type.
 */
package com.mitara.pro_constellation.ui.caadapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Desc RecyclerView的通用viewHolder
 */

public class CaBaseRvViewHolder extends RecyclerView.ViewHolder {

    public CaBaseRvViewHolder(View itemView) {
        super(itemView);
    }
}
