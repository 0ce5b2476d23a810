/*
 * Sets up two image carousels with the third-party banner widget: one for activity items that open
 * a web page when tapped, and one for profile image URLs that open a full-screen preview. Each
 * method binds a holder creator and a layout, adds the dot indicator and a click handler, and then
 * starts or stops auto-turning based on how many pages there are. The click handlers read the list
 * that was passed in, so later changes to that list show up in what a tap opens.
 */
package com.mitara.pro_constellation.cautils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.blankj.utilcode.util.ActivityUtils;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cabean.CaBannerBean;
import com.mitara.pro_constellation.ui.caactivity.CaPreviewActivity;
import com.mitara.pro_constellation.ui.caactivity.CaWebViewActivity;
import com.mitara.pro_constellation.ui.caadapter.banner_holder_view.CaProfileBannerHolderView;
import com.mitara.pro_constellation.ui.caadapter.banner_holder_view.IndexBannerHolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 轮播图工具类
 */
public class CaBannerUtils {
    /**
     * 初始化首页活动图轮播图
     *
     * @param banner       轮播图
     * @param bannerBeans  数据
     */
    public static void initActive(ConvenientBanner banner, List<CaBannerBean> bannerBeans) {
        // A null or empty list hides the whole banner and skips all setup, so no pages, indicator
        // or click handler are attached.
        if (bannerBeans == null || bannerBeans.size() == 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        // The creator gives the widget a holder for each page and the layout it inflates; the
        // widget then binds each CaBannerBean in order to that holder.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder<CaBannerBean> createHolder(View view) {
                return new IndexBannerHolderView(view);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_ca_active;
            }
        }, bannerBeans);//设置圆点指示器
        banner.setPageIndicator(new int[]{R.drawable.ca_banner_oval_dot_unselect, R.drawable.ca_banner_oval_dot_select});//设置圆点指示器位置
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        banner.setPointViewVisible(true);
        // The position given to the listener indexes straight into bannerBeans, so the list must
        // still hold that item when the tap happens.
        banner.setOnItemClickListener(position -> {
            // 有链接时打开网页
            String url = bannerBeans.get(position).getLinkAddress();
            // Items without a link can't be tapped through; the tap is ignored.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String name = bannerBeans.get(position).getTitle();
            // A missing title becomes an empty string, so the web page screen never gets a null
            // name.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            CaWebViewActivity.Companion.startActivity(name, url);
        });
        // Only two or more pages auto-turn and show dots; a single page stays still with its dots
        // hidden.
        if (bannerBeans.size() > 1) {
            banner.setPointViewVisible(true);
            banner.startTurning();
        } else {
            banner.setPointViewVisible(false);
            banner.stopTurning();
        }
    }

    /**
     * 初始化资料页图片轮播图
     *
     * @param banner    轮播图
     * @param urlBeans  数据
     */
    public static void initProfileBanner(ConvenientBanner banner, List<String> urlBeans) {
        // An empty list returns early and leaves the banner's visibility and pages unchanged,
        // unlike initActive, which hides the banner.
        if (urlBeans.size() == 0) {
            return;
        }
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder<String> createHolder(View view) {
                return new CaProfileBannerHolderView(view);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_ca_img;
            }
        }, urlBeans);//设置圆点指示器
        banner.setPageIndicator(new int[]{R.drawable.ca_banner_oval_dot_unselect, R.drawable.ca_banner_oval_dot_select});//设置圆点指示器位置
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        banner.setPointViewVisible(true);
        banner.setOnItemClickListener(position -> {
            // The URLs are copied into a new ArrayList on every tap because
            // Bundle.putStringArrayList takes an ArrayList, and the preview gets the whole list
            // plus the tapped index.
            ArrayList<String> urList = new ArrayList<>();
            urList.addAll(urlBeans);
            //打开全屏预览
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("images", urList);
            bundle.putInt("position", position);
            ActivityUtils.startActivity(bundle, CaPreviewActivity.class);
        });
        // One image shows no dots and doesn't turn; more than one turns automatically.
        if (urlBeans.size() == 1) {
            banner.setPointViewVisible(false);
            banner.stopTurning();
        } else {
            banner.setPointViewVisible(true);
            banner.startTurning();
        }
    }

}
