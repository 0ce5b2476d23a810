/*
 * Binds gift entries into a paged grid built on BasePageAdapter. convert fills each cell with the
 * gift thumbnail, name and price, marks the selected gift through the background colour of the
 * cell's frame, and forwards clicks to an OnItemClickListener with both the page and the item
 * position. ChatMenuHolder fixes each cell to a quarter of the screen width. getItemCount swaps
 * the real count for a large constant when the inherited looping flag is on.
 */
package com.mitara.pro_constellation.ui.caadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ckr.pageview.adapter.BasePageAdapter;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cabean.CaGiftBean;
import com.mitara.pro_constellation.cautils.CaGlideUtils;

public class GiftAdapter extends BasePageAdapter<CaGiftBean, GiftAdapter.ChatMenuHolder> {

    /**
     * 24 * 60 * 20 = 28800, reported as the item count in looping mode instead of the real size.
     */
    public static final int MAX_VALUE = 24 * 60 * 20;

    public OnItemClickListener<CaGiftBean> onClickListener;

    public GiftAdapter(Context context, OnItemClickListener<CaGiftBean> onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_ca_gift;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void convert(ChatMenuHolder holder, final int pagerPosition, final CaGiftBean group, final int position,
                           final CaGiftBean item) {
        // A null item hides the cell and clears its listener, so a recycled holder cannot still
        // fire a click for the gift it showed before.
        if (item == null) { //item 为null时不显示该条目,不绑定监听器
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        } else { //设置视图和监听事件
            holder.itemView.setVisibility(View.VISIBLE);
            CaGlideUtils.Companion.getInstance().loadImages(mContext, holder.imageView, item.getThumbPic(),
                    R.mipmap.ca_icon_news_liwu1);
            holder.textView.setText(item.getGiftName());
            // %d requires an integer price. DefaultLocale is suppressed because the digits are
            // formatted in the device locale.
            holder.tv_price.setText(String.format("%d",item.getPrice()));
            holder.itemView.setOnClickListener(view -> {
                if (null != onClickListener) {
                    onClickListener.onItemClick(pagerPosition, group, position, item);
                }
            });
            // Selection is read from the bean on each bind, so moving the highlight means changing
            // getSelect on the beans and rebinding.
            if (item.getSelect()) {
                holder.line_view.setBackgroundColor(ColorUtils.getColor(R.color.ca_gary_cc));
            } else {
                holder.line_view.setBackgroundColor(ColorUtils.getColor(R.color.ca_white));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mIsLooping) {
            // An empty source still reports zero, so looping never fabricates cells. Otherwise,
            // for example, 7 gifts are reported as 28800 positions.
            return super.getItemCount() == 0 ? 0 : MAX_VALUE;
        } else {
            return super.getItemCount();
        }
    }

    @Override

    public ChatMenuHolder getViewHolder(View convertView, int viewType) {
        return new ChatMenuHolder(convertView);
    }

    /**
     * 礼物条目
     */
    public static class ChatMenuHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public TextView tv_price;
        public RelativeLayout line_view;

        public ChatMenuHolder(View itemView) {
            super(itemView);
            // Width is a quarter of the screen, e.g. 1080 px gives 270 px cells, so four fit per
            // row, and height wraps the content.
            ViewGroup.MarginLayoutParams layoutParams =
                    new ViewGroup.MarginLayoutParams(ScreenUtils.getScreenWidth() / 4, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            textView = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            imageView = itemView.findViewById(R.id.iv_icon);
            line_view = itemView.findViewById(R.id.line_view);
        }
    }

    public interface OnItemClickListener<T> {
        /**
         * On item click.
         *
         * @param groupPosition   the page position
         * @param groupBean       the page item
         * @param playPosition    the item position
         * @param item    the item
         */
        void onItemClick(int groupPosition, T groupBean, int playPosition, T item);
    }
}
