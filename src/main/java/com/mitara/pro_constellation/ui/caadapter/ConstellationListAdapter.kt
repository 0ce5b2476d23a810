/*
 * Binds home list entries into square item_ca_index cells. Each cell shows a rounded avatar, the
 * nickname, a status dot and a per-minute price that is visible only for user type 1.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.ConstellationBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cawidget.CaDotView

/**
 * 首页 动态 魅力 item列表
 */
class ConstellationListAdapter(data: MutableList<ConstellationBean>) :
    BaseQuickAdapter<ConstellationBean, BaseViewHolder>(R.layout.item_ca_index, data) {
    /**
     * Half of the screen width minus 30 pixels, computed once when the adapter is built. A
     * 1080-pixel screen gives (1080 - 30) / 2 = 525.
     */
    var size: Int = (ScreenUtils.getScreenWidth() - 30) / 2

    override fun convert(holder: BaseViewHolder, item: ConstellationBean) {
        // Each cell is set to size by size, which makes it square.
        val params = ViewGroup.LayoutParams(size, size)
        holder.itemView.layoutParams = params
        CaGlideUtils.getInstance().loadRoundImage(
            this.context,
            holder.getView<ImageView>(R.id.iv_common_oc_head_img),
            item.avatar, 6,
            R.mipmap.ca_pic_home_zhanwei_default
        )
        holder.setText(R.id.tv_common_oc_nickname, item.nickname)
        holder.getView<CaDotView>(R.id.dotView).setColor(item.status)
        holder.setText(R.id.tv_price, "${item.videoPrice}星光/分钟")
        // The price text is always set but shows only when CaPreferenceHelper.user_type() returns
        // 1.
        holder.setVisible(R.id.tv_price, CaPreferenceHelper.user_type() == 1)
    }
}
