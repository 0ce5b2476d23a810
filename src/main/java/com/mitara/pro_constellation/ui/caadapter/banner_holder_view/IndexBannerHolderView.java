/*
 * Banner page holder for CaBannerBean items: initView caches the ImageView once, and updateUI
 * loads the bean's image URL into it with rounded corners.
 */
package com.mitara.pro_constellation.ui.caadapter.banner_holder_view;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cabean.CaBannerBean;
import com.mitara.pro_constellation.cautils.CaGlideUtils;

/**
 * 首页
 */

public class IndexBannerHolderView extends Holder<CaBannerBean> {

    public ImageView imageView;

    public IndexBannerHolderView(View view) {
        super(view);
    }

    @Override
    public void initView(View view) {
        imageView = view.findViewById(R.id.imageView);
    }

    @Override
    public void updateUI(CaBannerBean bean) {
        // The bean must be non-null because getImageUrl is called on it; 8 is passed as the corner
        // argument, and the home banner mipmap goes to the loader as its default.
        CaGlideUtils.Companion.getInstance().loadRoundImage(imageView.getContext(), imageView, bean.getImageUrl(), 8, R.mipmap.ca_pic_home_zhanweibanner);
    }
}
