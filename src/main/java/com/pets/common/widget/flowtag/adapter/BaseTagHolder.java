/*
 * Wraps one inflated tag view and finds children by id, returning the root itself when its own id
 * matches; setText returns the holder so calls can chain.
 */
package com.pets.common.widget.flowtag.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

public class BaseTagHolder {

    private final View itemView;

    public BaseTagHolder(View itemView) {
        this.itemView = itemView;
    }

    public BaseTagHolder setText(@IdRes int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        return itemView.getId() == viewId ? (V) itemView : (V) itemView.findViewById(viewId);
    }
}
