/*
 * Lays out profile video covers in cells about 5/4 as tall as they are wide, loading each imageUrl
 * with the default avatar as fallback.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.view.ViewGroup

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaResourcesBean
import com.mitara.pro_constellation.cautils.CaGlideUtils

class CaProfileVideoAdapter(data: MutableList<CaResourcesBean>) : BaseQuickAdapter<CaResourcesBean, BaseViewHolder>(R.layout.item_ca_profile_video,data) {
    // 两列布局，每列宽度
    var itemSize = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) / 2

    override fun convert(holder: BaseViewHolder, item: CaResourcesBean) {
        // 高度为宽度的 5/4
        holder.itemView.layoutParams= ViewGroup.LayoutParams(itemSize,itemSize/4*5)
        CaGlideUtils.getInstance().loadImages(context,holder.getView(R.id.iv_pic),item.imageUrl,R.mipmap.ca_ic_default_avatar)
    }

}
