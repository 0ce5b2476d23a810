/*
 * Binds report categories into item_call_report rows. Each text is styled by the item's check flag
 * and, when unchecked, by the from string given at construction.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.text.TextUtils
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaReportBean

/**
 * 举报内容分类
 */
class CaReportAdapter(data: MutableList<CaReportBean>, from: String?) :
    BaseQuickAdapter<CaReportBean, BaseViewHolder>(R.layout.item_call_report, data) {

    /**
     * Copied from the constructor argument in init. convert compares it with "live" to pick the
     * unselected text color.
     */
    var from: String? = null

    init {
        this.from = from

    }

    override fun convert(helper: BaseViewHolder, item: CaReportBean) {
        val textView = helper.getView<TextView>(R.id.tv_content)
        textView.text = item.text
        // Checked items get white text on the selected background whatever from holds.
        if (item.check) {
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.ca_white))
            textView.setBackgroundResource(R.drawable.ca_report_select_bg)
        } else {
            // For an unchecked item, from equal to "live" gives gray text. Any other value,
            // including null, gives dark text. Both cases use the same unselected background.
            if (!TextUtils.isEmpty(from) && from == "live") {
                textView.setTextColor(ColorUtils.getColor(R.color.ca_gary_99))
                textView.setBackgroundResource(R.drawable.ca_report_unselect_white_bg)
            } else {
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.ca_black_33))
                textView.setBackgroundResource(R.drawable.ca_report_unselect_white_bg)
            }
        }
    }

}
