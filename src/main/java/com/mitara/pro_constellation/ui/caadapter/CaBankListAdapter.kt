/*
 * Lists banks as rows of an image loaded from imageUrl, with the default avatar resource as
 * fallback, and the bank title in tv_type.
 */
package com.mitara.pro_constellation.ui.caadapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaBankBean
import com.mitara.pro_constellation.cautils.CaGlideUtils

class CaBankListAdapter : BaseQuickAdapter<CaBankBean, BaseViewHolder>(R.layout.item_ca_bank) {

    override fun convert(holder: BaseViewHolder, item: CaBankBean) {
        CaGlideUtils.getInstance().loadImages(context, holder.getView(R.id.iv_img),item.imageUrl,R.mipmap.ca_ic_default_avatar)
        // The string template renders a null title as the text "null".
        holder.setText(R.id.tv_type,"${item.title}")
    }

}
