/*
 * Same paged gift grid as GiftAdapter, reusing its click listener type and item layout, but it
 * marks selected and unselected frames with its own pair of colours. convert fills thumbnail, name
 * and price and wires clicks with page and item positions. getItemCount reports a large constant
 * while looping, and the holder sizes each cell to a quarter of the screen width.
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

public class GiftViewAdapter extends BasePageAdapter<CaGiftBean, GiftViewAdapter.ChatMenuHolder> {

    /**
     * 28800 positions are reported in looping mode whenever the real list is non-empty.
     */
    public static final int MAX_VALUE = 24 * 60 * 20;

    public GiftAdapter.OnItemClickListener<CaGiftBean> onClickListener;

    public GiftViewAdapter(Context context, GiftAdapter.OnItemClickListener<CaGiftBean> onClickListener) {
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
        // Clearing the listener matters because holders are recycled, and a hidden cell must not
        // keep the previous gift's click.
        if (item == null) { //item 为null时不显示该条目,不绑定监听器
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        } else { //设置视图和监听事件
            holder.itemView.setVisibility(View.VISIBLE);
            CaGlideUtils.Companion.getInstance().loadImages(mContext, holder.imageView, item.getThumbPic(),
                    R.mipmap.ca_icon_news_liwu1);
            holder.textView.setText(item.getGiftName());
            // The price must be an integer for %d.
            holder.tv_price.setText(String.format("%d",item.getPrice()));
            holder.itemView.setOnClickListener(view -> {
                if (null != onClickListener) {
                    onClickListener.onItemClick(pagerPosition, group, position, item);
                }
            });
            // The highlight follows the bean's select flag, so beans must be updated and rebound
            // for a new selection to show.
            if (item.getSelect()) {
                holder.line_view.setBackgroundColor(ColorUtils.getColor(R.color.ca_item_recharge_selector_color));
            } else {
                holder.line_view.setBackgroundColor(ColorUtils.getColor(R.color.ca_gary_fb));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mIsLooping) {
            // Zero stays zero, so an empty list never turns into 28800 blank looping cells.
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
            // The ScreenUtils width is divided by 4, e.g. 1440 px gives 360 px per cell.
            ViewGroup.MarginLayoutParams layoutParams =
                    new ViewGroup.MarginLayoutParams(ScreenUtils.getScreenWidth() / 4, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            textView = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            imageView = itemView.findViewById(R.id.iv_icon);
            line_view = itemView.findViewById(R.id.line_view);
        }
    }


}
