/*
 * Binds rows for either the following list or the fans list, chosen by the state constructor
 * value, each with avatar, nickname, a status dot and a follow button. The button's label, text
 * color, stroke color and left icon are picked from followState and attentionState. This gives
 * three looks: a plain follow action, a one-way followed state, and a mutual follow state with an
 * icon. In the fans list only attentionState matters.
 */
package com.mitara.pro_constellation.ui.caadapter

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pets.common.utils.DrawableUtils
import com.pets.common.widget.super_view.SuperButton
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaFollowBean
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cawidget.CaDotView

/**
 * @Description 我的关注和我的粉丝
 */
class CaFollowAndFansListAdapter(data: MutableList<CaFollowBean>, var state: Int) :
    BaseQuickAdapter<CaFollowBean, BaseViewHolder>(R.layout.item_ca_ff, data) {
    /**
     * 布局转换
     * @param holder
     * @param item
     */
    override fun convert(holder: BaseViewHolder, item: CaFollowBean) {
        CaGlideUtils.getInstance().loadImages(
            context,
            holder.getView(R.id.iv_pic),
            item.avatar,
            R.mipmap.ca_ic_default_avatar
        )
        holder.setText(R.id.tv_nickname, item.nickname)
        // item.status is passed to the dot view's setColor as it is.
        val dotView = holder.getView<CaDotView>(R.id.dotView)
        dotView.setColor(item.status)
        val spBtn = holder.getView<SuperButton>(R.id.sp_follow)
        // state 1 selects the following-list rules; every other value uses the fans-list rules.
        if (state == 1) { //我的关注
            // followState 是否是关注状态1,0 attentionState互相关注1,0
            if (item.followState == 1) {
                // Followed but not mutual: grey text on the line-colored stroke, with the left
                // icon cleared.
                if (item.attentionState == 0) {
                    spBtn.text = StringUtils.getString(R.string.ca_follow_in)
                    spBtn.setTextColor(ColorUtils.getColor(R.color.ca_gary_99))
                    spBtn.setShapeStrokeColor(ColorUtils.getColor(R.color.ca_line)).setUseShape()
                    DrawableUtils.cleanDrawable(spBtn)
                } else {
                    spBtn.text = StringUtils.getString(R.string.ca_each_follow_in)
                    spBtn.setTextColor(ColorUtils.getColor(R.color.ca_gary_99))
                    spBtn.setShapeStrokeColor(ColorUtils.getColor(R.color.ca_line))
                        .setUseShape()
                    // Example: state 1, followState 1 and attentionState 1 give the mutual label,
                    // grey text and the mutual icon on the left.
                    DrawableUtils.setDrawableLeft(
                        spBtn,
                        context,
                        R.mipmap.ca_icon_mine_guanzhu_huxiang
                    )
                }
            } else {
                spBtn.text = StringUtils.getString(R.string.ca_follow)
                // Clearing the left icon matters because a recycled button may still carry the
                // mutual icon from an earlier row.
                DrawableUtils.cleanDrawable(spBtn)
                spBtn.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                spBtn.setShapeStrokeColor(ColorUtils.getColor(R.color.colorAccent)).setUseShape()
            }
        } else { //我的粉丝
            // The fans list never reads followState, so a fan with attentionState 0 always gets
            // the accent-colored follow button.
            if (item.attentionState == 0) {
                spBtn.text = StringUtils.getString(R.string.ca_follow)
                DrawableUtils.cleanDrawable(spBtn)
                spBtn.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                spBtn.setShapeStrokeColor(ColorUtils.getColor(R.color.colorAccent)).setUseShape()
            } else {
                spBtn.text = StringUtils.getString(R.string.ca_each_follow_in)
                DrawableUtils.setDrawableLeft(
                    spBtn,
                    context,
                    R.mipmap.ca_icon_mine_guanzhu_huxiang
                )
                spBtn.setTextColor(ColorUtils.getColor(R.color.ca_gary_99))
                spBtn.setShapeStrokeColor(ColorUtils.getColor(R.color.ca_line)).setUseShape()
            }
        }
    }
}
