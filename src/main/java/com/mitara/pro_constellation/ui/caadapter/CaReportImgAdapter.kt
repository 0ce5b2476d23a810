/*
 * Binds report evidence image paths into square item_ca_res cells. A non-empty path shows its
 * image with a delete icon. An empty entry shows the report icon with the delete icon hidden.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cautils.CaGlideUtils

/**
 * 举报证据图片
 */
class CaReportImgAdapter(itemSize: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_ca_res, data) {

    /**
     * Side length in pixels of each cell, set from the constructor argument in init.
     */
    var itemSize: Int = 0

    init {
        this.itemSize = itemSize
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: String) {
        // The cell is resized to itemSize by itemSize on every bind, so a value of 200 gives a 200
        // by 200 cell.
        val params = RelativeLayout.LayoutParams(itemSize, itemSize)
        holder.itemView.layoutParams = params

        if (!TextUtils.isEmpty(item)) {
            holder.setVisible(R.id.iv_delete, true)
            CaGlideUtils.getInstance().loadImages(
                context,
                holder.getView<ImageView>(R.id.iv_common_oc_head_img),
                item,
                R.mipmap.ca_pic_home_zhanweixiaoremen
            )
        } else {
            holder.setVisible(R.id.iv_delete, false)
            // Loads with no image source and the report icon as the fallback resource.
            CaGlideUtils.getInstance().loadImages(
                context,
                holder.getView<ImageView>(R.id.iv_common_oc_head_img),
                null,
                R.mipmap.ca_icon_profile_jubao
            )
        }
    }

}
