/*
 * Binds ranking entries into item_ca_rank rows. Each row shows a rank number, the avatar loaded
 * through CaGlideUtils with the default avatar as fallback, the nickname, and a status badge that
 * CaProfileUtils sets from the item's status.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pets.common.widget.super_view.SuperButton
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaRankBean
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaProfileUtils

/**
 * 排行榜列表
 */
class CaRankAdapter(data: MutableList<CaRankBean>) :
    BaseQuickAdapter<CaRankBean, BaseViewHolder>(R.layout.item_ca_rank, data) {

    override fun convert(holder: BaseViewHolder, item: CaRankBean) {
        // The shown rank is the layout position plus 4, so the first row reads 4 and position 2
        // reads 6.
        holder.setText(R.id.tv_level_number, (holder.layoutPosition + 4).toString())
        CaGlideUtils.getInstance().loadImages(
            this.context, holder.getView<ImageView>(R.id.iv_common_oc_head_img), item.avatar, R.mipmap.ca_ic_default_avatar
        )
        holder.setText(R.id.tv_common_oc_nickname, item.nickname)
        CaProfileUtils.setOnline(item.status, holder.getView<SuperButton>(R.id.sp_common_odv_status))
    }
}
