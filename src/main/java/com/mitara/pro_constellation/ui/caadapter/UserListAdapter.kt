/*
 * Binds IndexBean entries into fixed-size grid cards: a rounded avatar with a placeholder, the
 * nickname, a status dot, and a price label shown only in some cases.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.IndexBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cawidget.CaDotView

class UserListAdapter : BaseQuickAdapter<IndexBean, BaseViewHolder>(R.layout.item_ca_index) {
    /**
     * Half the screen width less 22dp, computed once when the adapter is built; for example,
     * 1080px at density 3 gives (1080 - 66) / 2 = 507.
     */
    private var size = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(22f)) / 2

    override fun convert(holder: BaseViewHolder, item: IndexBean) {
        // Integer division runs first, so a size of 507 gives 507 / 5 * 6 = 606, not 608.
        holder.itemView.layoutParams = ViewGroup.LayoutParams(size, size / 5 * 6)
        CaGlideUtils.getInstance().loadRoundImage(context, holder.getView<ImageView>(R.id.iv_pic), item.avatar,
            6, R.mipmap.ca_pic_home_zhanwei_default)
        holder.setText(R.id.tv_name, item.nickname)
            .getView<CaDotView>(R.id.dotView).setColor(item.status)
        // The label hides when the price is empty or user_type() returns 2; otherwise the suffix
        // is appended unless the text already ends with it.
        if (!TextUtils.isEmpty(item.videoPrice) && CaPreferenceHelper.user_type() != 2) {
            var price =
                if (item.videoPrice.endsWith("星光/分钟")) item.videoPrice else "${item.videoPrice}星光/分钟"
            holder.setVisible(R.id.tv_price, true)
                .setText(R.id.tv_price, price)
        } else {
            holder.setVisible(R.id.tv_price, false)
        }

    }

}
