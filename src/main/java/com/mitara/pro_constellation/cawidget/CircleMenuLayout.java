/*
 * Arranges one inflated card per data item evenly around a circle. setMenuItemIconsAndTexts stores
 * the list and rebuilds the children, each showing a name line and an avatar whose tap opens that
 * item's user profile. onMeasure fixes the box size and keeps it in mRadius, and onLayout places
 * each 80 dp child on the circle from mStartAngle, advancing it as it goes.
 */
package com.mitara.pro_constellation.cawidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cabean.ConstellationRandomBean;
import com.mitara.pro_constellation.cautils.CaGlideUtils;
import com.mitara.pro_constellation.cautils.CaProfileUtils;

import java.util.List;

public class CircleMenuLayout extends ViewGroup {
    /**
     * Holds the side of the measured box, the larger of width and height; onLayout halves it to
     * find the centre.
     */
    public int mRadius; // 布局宽高中的较大值
    public List<ConstellationRandomBean> mItems;// 菜单项所使用的数据
    public final static float childSize = SizeUtils.dp2px(80);
    /**
     * Angle in degrees of the next child, with 0 to the right of the centre and growing clockwise
     * because y points down.
     */
    public double mStartAngle = 0;// 记录起始角度
    public int mMenuItemCount; // 该容器内菜单项个数

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, 0);
    }

    /**
     * 添加菜单条目
     */
    private void addMenuItems() {
        // Old cards are dropped first so repeated calls replace the menu rather than append to it.
        removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mMenuItemCount; i++) {
            final int j = i;
            View view = mInflater.inflate(R.layout.circle_menu_item, this, false);
            ImageView mImageView = (RoundedImageView) view.findViewById(R.id.id_circle_menu_item_image);
            TextView textView = view.findViewById(R.id.id_circle_menu_item_text);
            textView.setText(String.format("%s %s", mItems.get(i).getCaName(), mItems.get(i).getNickname()));
            CaGlideUtils.Companion.getInstance().loadImages(getContext(), mImageView, mItems.get(i).getAvatar(), R.mipmap.ca_ic_default_avatar);
            // j is a final copy of the loop index for the lambda; the item is looked up in mItems
            // when the tap happens.
            mImageView.setOnClickListener(view1 -> {
                CaProfileUtils.INSTANCE.startActivity(mItems.get(j).getUserId());
            });
            addView(view);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutRadius = mRadius;
        final int childCount = getChildCount();
        // With no child nothing is laid out.
        if (childCount == 0) {
            return;
        }
        float angleStep = 360f / childCount;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // After childCount steps the angle adds up to a multiple of 360, so each pass starts
            // from the same angle, up to float rounding.
            mStartAngle %= 360.0F;
            // The radius leaves room for a whole child inside the box: with a 1000 px box and 200
            // px children it is 400, so at 0 degrees left = 500 + 400 - 100 = 800 and the child
            // spans 800 to 1000.
            float mRadiusF = layoutRadius / 2f - childSize / 2f;
            float childSizeF = childSize * 0.5f;
            int left = layoutRadius / 2 + (int) Math.round(mRadiusF * Math.cos(Math.toRadians(mStartAngle)) - childSizeF);
            int top = layoutRadius / 2 + (int) Math.round(mRadiusF * Math.sin(Math.toRadians(mStartAngle)) - childSizeF);
            child.layout(left, top, left + (int) childSize, top + (int) childSize);
            // 叠加角度
            mStartAngle += angleStep;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int resWidth;
        int resHeight;
        //根据传入的参数，分别获取测量模式和测量值
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //如果宽或者高的测量模式非精确值
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            //主要设置为背景图的高宽
            resWidth = getSuggestedMinimumWidth();
            //如果未设置背景图片，则设置为屏幕宽度减去60dp
            resWidth = resWidth == 0 ? ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60) : resWidth;

            resHeight = getSuggestedMinimumHeight();
            //如果未设置背景图片，则设置为屏幕宽度减去60dp
            resHeight = resHeight == 0 ? ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60) : resHeight;
        } else {
            //如果都设置为精确值，则直接取小值；
            resWidth = resHeight = Math.min(widthSize, heightSize);
        }
        // Unless both specs are exact, each side falls back to the background's size or, with
        // none, to screen width minus 60 dp; exact specs give a square of the smaller side, e.g.
        // 900 x 1200 becomes 900 x 900.
        setMeasuredDimension(resWidth, resHeight);
        // 取宽高中的较大值
        mRadius = Math.max(getMeasuredWidth(), getMeasuredHeight());
        // menu item数量
        final int count = getChildCount();
        // measure每个childview
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            int makeMeasureSpec;
            // Every child is forced to exactly 80 dp square, whatever its own layout params ask
            // for.
            makeMeasureSpec = MeasureSpec.makeMeasureSpec((int) childSize, MeasureSpec.EXACTLY);
            child.measure(makeMeasureSpec, makeMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the container itself are consumed so they do not pass to views behind
        // it; avatar taps are dispatched to the children first.
        return true;
    }

    /**
     * 设置菜单条目的图标和文本
     */
    public void setMenuItemIconsAndTexts(List<ConstellationRandomBean> maps) {
        this.mItems = maps;
        // A null list leaves the current children and count as they were, while an empty list
        // clears all children.
        if (mItems == null) {
            return;
        }
        // 初始化mMenuItemCount
        mMenuItemCount = mItems.size();
        // 初始化展示menu item
        addMenuItems();
    }
}
