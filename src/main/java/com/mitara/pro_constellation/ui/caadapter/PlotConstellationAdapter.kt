/*
 * Binds selectable constellation icons into item_ca_plot cells. The icon comes from the item's
 * resource id and the root background from its isChecked flag.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaLocationBean

/**
 * 星座图标选择列表
 */
class PlotConstellationAdapter(data: MutableList<CaLocationBean>) :
    BaseQuickAdapter<CaLocationBean, BaseViewHolder>(R.layout.item_ca_plot, data) {

    override fun convert(holder: BaseViewHolder, item: CaLocationBean) {
        holder.setImageResource(R.id.iv_constellation_dynamic_img, item.resourcesId)
        val layout = holder.getView<RelativeLayout>(R.id.rltRoot)

        // Both branches assign a background, so a recycled cell never carries over another item's
        // selection outline.
        if (item.isChecked) {
            layout.setBackgroundResource(R.drawable.plot_ca_stroke_select)
        } else {
            layout.setBackgroundResource(R.drawable.plot_ca_stroke_unselect)
        }
    }

}
