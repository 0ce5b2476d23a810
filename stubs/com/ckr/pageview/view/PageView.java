// Stand-in for PageView 1.2 (com.ckr.pageview): pages of 2 rows by 4 columns that snap sideways.
package com.ckr.pageview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ckr.pageview.adapter.BasePageAdapter;

import java.util.List;

public class PageView extends FrameLayout {

    /**
     * This stub is fixed at 2 rows by 4 columns, whatever the layout says. The library's PageView
     * reads its rows and columns from layout attributes.
     */
    private static final int ROWS = 2;
    private static final int COLUMNS = 4;

    private final RecyclerView recyclerView;
    private BasePageAdapter adapter;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, ROWS, RecyclerView.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public BasePageAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BasePageAdapter adapter) {
        this.adapter = adapter;
        adapter.setGrid(ROWS, COLUMNS);
        recyclerView.setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public void updateAll(List list) {
        if (adapter != null) adapter.updateAll(list);
    }
}
