package com.mitara.pro_constellation.cautils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * @describe 软键盘工具类
 */
public class CaSoftKeyBoardUtils {

    /**
     * 软键盘出现后滑动布局，使指定View露出
     * @param rootView 整个xml的最外部布局
     * @param bottomView 希望软键盘出现弹窗时,聚焦的View
     */
    public static void layoutSlide(View rootView, View bottomView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean opened;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // A gap over 150 px between the root height and the visible bottom is taken as the
                // keyboard being open.
                int heightDiff = rootView.getRootView().getHeight() - r.bottom;
                if (heightDiff > 150) { // 阈值设为150
                    opened = true;
                    int[] location = new int[2];
                    bottomView.getLocationInWindow(location);
                    // Scrolls so bottomView's bottom sits 5 px above the keyboard top, only when
                    // the keyboard covers it.
                    int offset = location[1] + bottomView.getHeight() - r.bottom+5;
                    if (offset > 0) {
                        rootView.scrollTo(0, offset);
                    }
                } else {
                    // When the keyboard closes the scroll is reset and, once the keyboard has been
                    // open, the listener removes itself, so it works once per call.
                    rootView.scrollTo(0, 0);
                    if (opened) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }
}
