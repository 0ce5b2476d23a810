// Stand-in for ConvenientBanner 2.1 (com.bigkoo.convenientbanner): pages in a snapping horizontal list, dots, turning on a timer.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages run from first to last with no endless looping, and the timer wraps from the last page
 * back to the first by modulo, unlike ConvenientBanner, which loops its pages without end by
 * default. The XML attributes go only to RelativeLayout, so no loop or turning-time attribute is
 * read as the library would read it.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL}

    private static final long TURNING_TIME = 5000;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicator;
    private final List<T> data = new ArrayList<>();
    private CBViewHolderCreator creator;
    private OnItemClickListener onItemClickListener;
    private int[] indicatorIds;
    private boolean turning;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (turning && !data.isEmpty()) {
                setCurrentItem((getCurrentItem() + 1) % data.size());
                postDelayed(this, TURNING_TIME);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return creator.createHolder(view);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                holder.updateUI(data.get(position));
                holder.itemView.setOnClickListener(v -> {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(holder.getAdapterPosition());
                });
            }

            @Override
            public int getItemCount() {
                return creator == null ? 0 : data.size();
            }
        });
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) updateIndicator();
            }
        });
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(indicator, params);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        creator = holderCreator;
        data.clear();
        data.addAll(datas);
        pager.getAdapter().notifyDataSetChanged();
        if (indicatorIds != null) setPageIndicator(indicatorIds);
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        indicatorIds = pageIndicatorIds;
        indicator.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            indicator.addView(dot);
        }
        updateIndicator();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicator.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ConvenientBanner<T> startTurning() {
        stopTurning();
        turning = true;
        postDelayed(turn, TURNING_TIME);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    private int getCurrentItem() {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        return position == RecyclerView.NO_POSITION ? Math.max(layoutManager.findFirstVisibleItemPosition(), 0) : position;
    }

    private void setCurrentItem(int position) {
        pager.smoothScrollToPosition(position);
        indicatorAt(position);
    }

    private void updateIndicator() {
        indicatorAt(getCurrentItem());
    }

    private void indicatorAt(int current) {
        if (indicatorIds == null) return;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }
}
