/*
 * Binds gift records into item_ca_gift_list rows showing a thumbnail, the gift name and the
 * creation time. The constructor takes no data, so the list is supplied to the BaseQuickAdapter
 * after construction.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaProfileGiftBean
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaStringUtils

/**
 * 个人主页 送礼记录界面
 */
class ProfileMoreGiftListAdapter :
    BaseQuickAdapter<CaProfileGiftBean, BaseViewHolder>(R.layout.item_ca_gift_list) {
    override fun convert(holder: BaseViewHolder, item: CaProfileGiftBean) {
        CaGlideUtils.getInstance().loadImages(
            this.context,
            holder.getView<ImageView>(R.id.iv_thumbnail),
            item.thumbnail,
            R.mipmap.ca_pic_home_zhanweixiaoremen
        )
        holder.setText(R.id.tv_gift_name, item.giftName)
        // createTime goes through CaStringUtils.isEmptyString before display, and the row shows
        // that result instead of the raw value.
        holder.setText(R.id.tv_time, CaStringUtils.isEmptyString(item.createTime))
    }

}
