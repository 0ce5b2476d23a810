/*
 * Binds profile photos into item_userinfo_image cells, loading each resource's imageUrl through
 * CaGlideUtils with the default avatar as fallback. The constructor takes no data, so the list is
 * supplied after construction.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaResourcesBean
import com.mitara.pro_constellation.cautils.CaGlideUtils

/**
 * 用户详情 照片
 */
class UserInfoImageAdapter :
    BaseQuickAdapter<CaResourcesBean, BaseViewHolder>(R.layout.item_userinfo_image) {

    override fun convert(holder: BaseViewHolder, item: CaResourcesBean) {
        CaGlideUtils.getInstance().loadImages(
            this.context,
            holder.getView<ImageView>(R.id.iv_common_oc_head_img),
            item.imageUrl,
            R.mipmap.ca_ic_default_avatar
        )
    }

}
