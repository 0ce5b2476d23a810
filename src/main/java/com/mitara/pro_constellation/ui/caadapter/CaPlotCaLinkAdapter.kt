/*
 * Shows ConstellationRandomBean items as rows of avatar, nickname and constellation name, loading
 * the avatar with the default avatar resource as fallback.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.ConstellationRandomBean
import com.mitara.pro_constellation.cautils.CaGlideUtils

class CaPlotCaLinkAdapter(data: MutableList<ConstellationRandomBean>) : BaseQuickAdapter<ConstellationRandomBean, BaseViewHolder>(R.layout.item_ca_plot_ca_link,data) {

    override fun convert(holder: BaseViewHolder, item: ConstellationRandomBean) {
        CaGlideUtils.getInstance().loadImages(
            context,holder.getView(R.id.iv_pic),item.avatar,R.mipmap.ca_ic_default_avatar
        )
        holder.setText(R.id.tv_nickname,item.nickname)
        val tvConstellation = holder.getView<TextView>(R.id.tv_constellation)
        // caName is assigned straight to the TextView, so each bind overwrites the constellation
        // text left from the previous row.
        tvConstellation.text = item.caName
    }

}
