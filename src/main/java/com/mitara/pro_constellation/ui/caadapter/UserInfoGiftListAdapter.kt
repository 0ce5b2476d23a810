/*
 * Binds profile gifts into item_ca_profile_gift cells. Cell width is a fixed share of the screen,
 * and height wraps the thumbnail and gift name.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaProfileGiftBean
import com.mitara.pro_constellation.cautils.CaGlideUtils

/**
 * 用户详情 礼物
 */
class UserInfoGiftListAdapter :
    BaseQuickAdapter<CaProfileGiftBean, BaseViewHolder>(R.layout.item_ca_profile_gift) {
    /**
     * Takes the screen width minus 152 pixels and splits it five ways with integer division. A
     * 1080-pixel screen gives (1080 - 32 - 120) / 5 = 185.
     */
    var itemSize: Int = (ScreenUtils.getScreenWidth() - 32 - 120) / 5

    override fun convert(holder: BaseViewHolder, item: CaProfileGiftBean) {
        // Width is reapplied on every bind, so each cell keeps itemSize whatever its layout file
        // declares.
        val params = ViewGroup.LayoutParams(this.itemSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        holder.itemView.layoutParams = params

        CaGlideUtils.getInstance().loadImages(
            this.context,
            holder.getView<ImageView>(R.id.iv_gift),
            item.thumbnail,
            R.mipmap.ca_pic_home_zhanweixiaoremen
        )
        holder.setText(R.id.tv_gift_name, item.giftName)
    }

}
