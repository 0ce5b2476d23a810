/*
 * Banner page holder for string items: initView looks up the ImageView once for each page view,
 * and updateUI hands each string to the shared image loader to show in it.
 */
package com.mitara.pro_constellation.ui.caadapter.banner_holder_view;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cautils.CaGlideUtils;

/**
 * 个人中心
 */

public class CaProfileBannerHolderView extends Holder<String> {

    public ImageView imageView;

    public CaProfileBannerHolderView(View view) {
        super(view);
    }

    @Override
    public void initView(View view) {
        imageView = view.findViewById(R.id.imageView);
    }

    @Override
    public void updateUI(String bean) {
        // The default avatar mipmap is passed along with the string for the loader to use as its
        // default image.
        CaGlideUtils.Companion.getInstance().loadImages(imageView.getContext(), imageView, bean, R.mipmap.ca_ic_default_avatar);
    }
}
