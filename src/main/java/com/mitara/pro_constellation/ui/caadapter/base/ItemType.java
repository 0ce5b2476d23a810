/*
 * Distinct integer view-type codes for banner, title and dynamic-list rows.
 */
package com.mitara.pro_constellation.ui.caadapter.base;

/**
 * @Desc item的type
 */

public interface ItemType {

    int BANNER_VIEW = 1;
    int TITLE_VIEW = 2;
    int DYNAMIC_VIEW = 3;//动态列表

}
