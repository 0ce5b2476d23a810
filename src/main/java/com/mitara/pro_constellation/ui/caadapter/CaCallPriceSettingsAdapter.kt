/*
 * Shows one call price option per row, using two separate flags: select marks the currently
 * applied price and check marks the option highlighted in the list.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.PriceSettingBean

/**
 * @Description 价格设置适配器
 */
class CaCallPriceSettingsAdapter(data: MutableList<PriceSettingBean>) :
    BaseQuickAdapter<PriceSettingBean, BaseViewHolder>(R.layout.item_ca_price_settings, data) {
    override fun convert(helper: BaseViewHolder, item: PriceSettingBean) {
        helper.setText(R.id.tv_diff, "${item.diamonds}")
        // Only select == 1 shows the current marker; any other value hides it.
        helper.setVisible(R.id.tv_current, item.select == 1)
        val rlBox = helper.getView<RelativeLayout>(R.id.rl_box)
        // check == 1 gets the selected stroke background, and any other value gets the normal one.
        if (item.check == 1) {
            rlBox.setBackgroundResource(R.drawable.ca_setting_price_stroke_select)
        } else {
            rlBox.setBackgroundResource(R.drawable.ca_setting_price_stroke_normal)
        }
    }
}
