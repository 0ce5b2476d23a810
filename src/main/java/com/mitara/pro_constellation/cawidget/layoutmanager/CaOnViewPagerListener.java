package com.mitara.pro_constellation.cawidget.layoutmanager;

/**
 * Callbacks for a pager-style layout manager that track page release and selection.
 */
public interface CaOnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放视图
     *
     * @param isNext   上拉为true,下拉为false
     * @param position 释放视图的位置
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 滚动到指定视图
     *
     * @param position 滚动到的视图位置
     * @param isBottom 是否滚到底部
     */
    void onPageSelected(int position, boolean isBottom);
}
