/*
 * Turns adapter items into child tag views and places them left to right. The adapter's
 * data-change signal rebuilds every child through the observer, so checked states set in
 * onTagClick reach the screen by re-inflating the tags, not by editing the views. onMeasure and
 * onLayout apply the same wrap rule, so rows sit where their heights were counted.
 */
package com.pets.common.widget.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pets.common.widget.flowtag.adapter.BaseFlowAdapter;

/**
 * Lays the adapter's tags out in rows (show mode 1) or in one clipped row (show mode 0). In checked mode 1 a click checks the tag and unchecks
 * the others (single choice); with cancelable set, clicking the checked tag unchecks it.
 */
public class FlowTagLayout<T> extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    /**
     * Any other show mode, such as 0, keeps every tag on one row.
     */
    public static final int FLOW_TAG_SHOW_MULTI_LINE = 1;

    private BaseFlowAdapter adapter;
    private int tagCheckedMode = FLOW_TAG_CHECKED_NONE;
    private int tagShowMode = FLOW_TAG_SHOW_MULTI_LINE;
    private boolean tagCancelable;
    private OnTagClickListener onTagClickListener;
    /**
     * Fires on the adapter's notifyDataSetChanged, including the one onTagClick makes, and throws
     * away and rebuilds all tags.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckedMode(int tagCheckedMode) {
        this.tagCheckedMode = tagCheckedMode;
    }

    public void setTagShowMode(int tagShowMode) {
        this.tagShowMode = tagShowMode;
        requestLayout();
    }

    public void setTagCancelable(boolean tagCancelable) {
        this.tagCancelable = tagCancelable;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public BaseFlowAdapter getAdapter() {
        return adapter;
    }

    /**
     * The old adapter's observer is removed first, so its later changes stop rebuilding this
     * layout; a null adapter leaves the layout empty.
     */
    public void setAdapter(BaseFlowAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadData();
    }

    private void reloadData() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView means each tag is inflated fresh; position is copied into a final
            // local so each listener reports its own index.
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(v -> onTagClick(position));
            addView(child);
        }
    }

    @SuppressWarnings("unchecked")
    private void onTagClick(int position) {
        // Items must implement OptionCheck here, or the cast throws. Example with three tags and
        // tag 1 checked: clicking tag 2 sets tags 0 and 1 false and tag 2 true; clicking tag 1
        // unchecks it only when tagCancelable is set, otherwise the states stay but the tags are
        // still rebuilt.
        if (tagCheckedMode == FLOW_TAG_CHECKED_SINGLE) {
            OptionCheck clicked = (OptionCheck) adapter.getItem(position);
            if (clicked.isChecked()) {
                if (tagCancelable) {
                    clicked.setChecked(false);
                }
            } else {
                for (int i = 0; i < adapter.getCount(); i++) {
                    ((OptionCheck) adapter.getItem(i)).setChecked(i == position);
                }
            }
            adapter.notifyDataSetChanged();
        }
        // The listener runs in every checked mode; notifyDataSetChanged rebuilt the children
        // synchronously, so getChildAt returns the new view at that position, not the one that was
        // clicked.
        if (onTagClickListener != null) {
            onTagClickListener.onItemClick((FlowTagLayout<OptionCheck>) this, getChildAt(position), position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A break needs a row that is not empty and would overflow, so a tag wider than maxWidth
        // gets a row of its own, never an empty one. Example: maxWidth 300 and three tags 120 wide
        // with margins: 120, then 240, then 360 > 300 starts row two, so width is 240 plus
        // padding. An UNSPECIFIED width never wraps, and resolveSize clamps the result to the
        // parent's limit.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        boolean multiLine = tagShowMode == FLOW_TAG_SHOW_MULTI_LINE;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (multiLine && bounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same break test as onMeasure, with left past the padding meaning the row already holds a
        // tag; in one-row mode, tags past maxRight are placed beyond the edge and cut off by this
        // view's bounds.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (tagShowMode == FLOW_TAG_SHOW_MULTI_LINE && left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * These overrides give every child MarginLayoutParams, so the casts in onMeasure and onLayout
     * hold and margins from inflated tag layouts are read.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The parent is typed FlowTagLayout<OptionCheck> whatever T is; onTagClick passes this through
     * an unchecked cast.
     */
    public interface OnTagClickListener {
        void onItemClick(FlowTagLayout<OptionCheck> parent, View view, int position);
    }
}
