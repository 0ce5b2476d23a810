/*
 * Makes a frame that the user can drag inside its parent and that also acts as a click target.
 * Each gesture's down event caches the parent's size and top edge. Move events shift the view by
 * the finger delta, clamped to the parent. The up event fires the stored click listener if the
 * finger never moved past the slop; in attach mode, a drag that ended near the bottom instead
 * snaps the view to the right edge.
 */
package com.mitara.pro_constellation.cawidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

public class CallDragFrameLayout extends FrameLayout {

    /**
     * Becomes true once a move covers 2 px or more from the last point; it is reset on each down
     * event and decides between click and drag.
     */
    public boolean mIsDrug = true;
    public float mLastRawX, mLastRawY;
    public boolean mCustomIsAttach = true;
    public boolean mCustomIsDrag = true;
    public int mRootMeasuredWidth = 0;
    public int mRootMeasuredHeight = 0;
    public int mRootTopY = 0;

    /**
     * The listener is kept here rather than handed to View, so clicks come only from the up-event
     * logic in onTouchEvent.
     */
    public View.OnClickListener mClickListener;

    public CallDragFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CallDragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CallDragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true whatever the children did keeps this view receiving the rest of the
        // gesture, so move and up events always reach it.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCustomIsDrag) {
            float x = event.getRawX();
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsDrug = false;
                    //按下时初始化上一次的触摸点坐标
                    mLastRawX = x;
                    mLastRawY = y;
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent == null) break;
                    int[] location = new int[2];
                    parent.getLocationInWindow(location);
                    mRootMeasuredHeight = parent.getMeasuredHeight();
                    mRootMeasuredWidth = parent.getMeasuredWidth();
                    // The parent's size and window top are cached once per gesture, and the move
                    // and up branches use them as the drag bounds.
                    mRootTopY = location[1];
                    break;
                case MotionEvent.ACTION_UP:
                    if (mCustomIsAttach) {
                        if (mIsDrug) {
                            // The view snaps only when the last touch point lies within 216 dp of
                            // the parent's bottom; it then bounces over 500 ms to x = parent width
                            // minus its own width, e.g. 1080 - 200 = 880.
                            if (mLastRawY > mRootTopY + mRootMeasuredHeight - SizeUtils.dp2px(216)) {
                                mLastRawX = mRootMeasuredWidth - getWidth();
                                ViewPropertyAnimator animate = animate();
                                animate.setInterpolator(new BounceInterpolator()).setDuration(500).x(mLastRawX).start();
                            }
                        } else if (mClickListener != null) {
                            mClickListener.onClick(this);
                        }
                    } else {
                        if (!mIsDrug && mClickListener != null) {
                            mClickListener.onClick(this);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    //拖拽出父布局区域无效
                    if (x < 0 || x > mRootMeasuredWidth || y < mRootTopY || y > mRootTopY + mRootMeasuredHeight)
                        break;
                    //拖动距离
                    float mDx = x - mLastRawX;
                    float mDy = y - mLastRawY;
                    // With a slop of 2 px, a move of (1, 1) gives about 1.41 and still counts as a
                    // click, while (2, 0) turns the gesture into a drag.
                    int mTouchSlop = 2;
                    if (!mIsDrug) {
                        mIsDrug = Math.sqrt(mDx * mDx + mDy * mDy) >= mTouchSlop;
                    }
                    //获取当前控件的坐标,在此基础上加上拖动坐标
                    float currentX = getX();
                    float currentY = getY();
                    currentX = currentX + mDx;
                    currentY = currentY + mDy;
                    //拖拽出边界重新给坐标赋值
                    float mRootMaxX = mRootMeasuredWidth - getWidth(); //控件最大x坐标
                    float mRootMaxY = mRootMeasuredHeight - getHeight(); //控件最大y坐标
                    // Clamping keeps the view inside the parent: with parent width 1080 and view
                    // width 200, a target x of 950 becomes 880 and -30 becomes 0.
                    currentX = currentX < 0 ? 0 : Math.min(currentX, mRootMaxX);
                    currentY = currentY < 0 ? 0 : Math.min(currentY, mRootMaxY);
                    //重新给控件赋点
                    setX(currentX);
                    setY(currentY);
                    //记录当前的拖动点为最后一个拖动点坐标
                    mLastRawX = x;
                    mLastRawY = y;
                    break;
            }
        }
        // Until a drag starts, the event gets FrameLayout's normal handling; once dragging, it is
        // consumed here.
        if (!mIsDrug) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void setCustomIsDrag(boolean customIsDrag) {
        mCustomIsDrag = customIsDrag;
    }

}
