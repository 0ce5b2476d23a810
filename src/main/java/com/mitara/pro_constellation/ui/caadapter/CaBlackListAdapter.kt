/*
 * Shows each blocked user as avatar, nickname and intro, loading the avatar with the default
 * avatar resource as fallback.
 */
package com.mitara.pro_constellation.ui.caadapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaBlackBean
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaStringUtils

class CaBlackListAdapter : BaseQuickAdapter<CaBlackBean, BaseViewHolder>(R.layout.item_ca_black) {
    /**
     * 布局转换
     * @param holder
     * @param item
     */
    override fun convert(holder: BaseViewHolder, item: CaBlackBean) {
        CaGlideUtils.getInstance().loadImages(
            context, holder.getView(R.id.iv_pic),
            item.avatar, R.mipmap.ca_ic_default_avatar
        )
        // Through the template, a null nickname would appear as the text "null".
        holder.setText(R.id.tv_nickname,"${ item.nickname }")
        // The intro text is whatever CaStringUtils.isEmptyString returns for item.intro.
        holder.setText(R.id.tv_intro, CaStringUtils.isEmptyString(item.intro))
    }
}
