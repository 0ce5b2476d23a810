/*
 * Binds recharge options into item_ca_recharge rows. Each row shows the diamond amount, the
 * formatted price and a hot badge, and its background changes with the item's check flag.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.annotation.SuppressLint
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.RechargeBean
import com.mitara.pro_constellation.cautils.CaCurrencyUtils

/**
 * 充值选项列表
 */
class CaRechargeAdapter(data: MutableList<RechargeBean>) :
    BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.item_ca_recharge, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: RechargeBean) {
        holder.setText(R.id.tv_diamond_price,"${item.diamond}星光")
        holder.setText(R.id.tv_price,"￥${CaCurrencyUtils.formatMoney(item.price)}")
        // The hot badge shows only when price is below diamond: price 6 with diamond 60 shows it,
        // while equal values hide it.
        holder.setVisible(R.id.iv_hot,item.price<item.diamond)
        val layout = holder.getView<RelativeLayout>(R.id.rltRoot)
            // Both branches set a background, so a recycled row never keeps the previous item's
            // selected look.
            if (item.check) {
                layout.setBackgroundResource(R.drawable.ca_item_recharge_bg_selector)
            }else{
                layout.setBackgroundResource(R.drawable.ca_item_recharge_bg_normal)
            }
    }

}
