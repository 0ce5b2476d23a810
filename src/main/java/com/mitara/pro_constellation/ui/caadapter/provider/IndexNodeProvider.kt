/*
 * Binds the DYNAMIC_VIEW rows of a node-based list and handles two node types that carry the same
 * user fields under different property names. convert sizes the picture, loads a rounded avatar,
 * sets the nickname and status dot, and decides the price label. onClick opens the profile of the
 * tapped node's user. ItemNode cards get a 5:6 picture and DynamicNode cards a square one; any
 * other BaseNode is left unbound and ignores clicks.
 */
package com.mitara.pro_constellation.ui.caadapter.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.node.DynamicNode
import com.mitara.pro_constellation.cabean.node.ItemNode
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.ui.caadapter.base.ItemType
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaProfileUtils
import com.mitara.pro_constellation.cawidget.CaDotView

class IndexNodeProvider : BaseNodeProvider() {
    /**
     * This is the same half-width rule as the grid adapter: screen width less 22dp, halved, fixed
     * when the provider is created.
     */
    private val size = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(22f)) / 2

    override val itemViewType: Int = ItemType.DYNAMIC_VIEW

    override val layoutId: Int = R.layout.item_ca_index_dynamic

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item is ItemNode) {
            val dynamicBean = item.dynamicBean
            val imageView = helper.getView<ImageView>(R.id.iv_pic)
            (imageView.layoutParams as RelativeLayout.LayoutParams).apply {
                width = size
                // The picture is taller than it is wide: with a size of 507, the height is 507 / 5
                // * 6 = 606.
                height = size / 5 * 6
            }
            CaGlideUtils.getInstance().loadRoundImage(
                context,
                imageView, dynamicBean.avatar, 6,
                R.mipmap.ca_pic_home_zhanwei_default
            )
            helper.setText(R.id.tv_name, dynamicBean.nickname)
                .getView<CaDotView>(R.id.dotView).setColor(dynamicBean.status)

            // The price text is the raw value with the suffix appended, unless the value already
            // ends with it. The label hides when the value is empty or when user_type() returns 2.
            if (!TextUtils.isEmpty(dynamicBean.videoPrice) && CaPreferenceHelper.user_type() != 2) {
                var price = "${dynamicBean.videoPrice}星光/分钟"
                if (dynamicBean.videoPrice.endsWith("星光/分钟")) price = dynamicBean.videoPrice
                helper.setVisible(R.id.tv_price, true)
                    .setText(R.id.tv_price, price)
            } else {
                helper.setVisible(R.id.tv_price, false)
            }
        } else if (item is DynamicNode) {
            val indexBean = item.indexBean
            val imageView = helper.getView<ImageView>(R.id.iv_pic)
            (imageView.layoutParams as RelativeLayout.LayoutParams).apply {
                width = size
                // This branch makes the picture square, unlike the 5:6 picture in the ItemNode
                // branch.
                height = size
            }
            CaGlideUtils.getInstance().loadRoundImage(
                context,
                imageView, indexBean.avatar, 6,
                R.mipmap.ca_pic_home_zhanwei_default
            )
            helper.setText(R.id.tv_name, indexBean.nickname)
                .getView<CaDotView>(R.id.dotView).setColor(indexBean.status)
            if (!TextUtils.isEmpty(indexBean.videoPrice) && CaPreferenceHelper.user_type() != 2) {
                var price ="${indexBean.videoPrice}星光/分钟"
                if (indexBean.videoPrice.endsWith("星光/分钟")){
                    price =indexBean.videoPrice
                }
                helper.setVisible(R.id.tv_price, true)
                    .setText(R.id.tv_price, price)
            } else {
                helper.setVisible(R.id.tv_price, false)
            }
        }
    }

    /**
     * Both node types lead to the same profile screen, keyed by the bean's userId.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (data is ItemNode) {
            val indexBean = data.dynamicBean
            CaProfileUtils.startActivity(indexBean.userId)
        } else if (data is DynamicNode) {
            val indexBean = data.indexBean
            CaProfileUtils.startActivity(indexBean.userId)
        }
    }
}
