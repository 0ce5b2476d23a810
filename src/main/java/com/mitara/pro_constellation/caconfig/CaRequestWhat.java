/*
 * Request codes telling a refresh (1) from a load-more (2), plus a page count of 10.
 */
package com.mitara.pro_constellation.caconfig;

public class CaRequestWhat {

    //刷新
    public static final int REFURBISH = 1;
    //加载更多
    public static final int LOAD_MORE = 2;

    //页码常量
    public static final int MAX_COUNT = 10;
}
