/*
 * Binds search results into item_ca_ff rows showing the avatar, the nickname, a status dot and a
 * hidden follow button. When a keyword is set, the nickname is highlighted in the accent color.
 * setKeyword only stores the keyword, so rows pick it up the next time they are bound.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.text.SpannableString
import android.text.TextUtils
import android.widget.ImageView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.comm.CaBaseUserInfo
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaStringUtils
import com.mitara.pro_constellation.cawidget.CaDotView

/**
 * 搜索用户列表，昵称中的关键字高亮显示
 */
class SearchUserAdapter() : BaseQuickAdapter<CaBaseUserInfo, BaseViewHolder>(R.layout.item_ca_ff) {
    /**
     * A null or empty keyword means no highlight is applied.
     */
    private var mKeyword: String? = null
    fun setKeyword(key: String?) {
        mKeyword = key
    }
    override fun convert(holder: BaseViewHolder, item: CaBaseUserInfo) {
        CaGlideUtils.getInstance().loadImages(
            this.context, holder.getView<ImageView>(R.id.iv_common_oc_head_img),
            item.avatar, R.mipmap.ca_ic_default_avatar
        )
        // With a keyword, the row uses the string returned by CaStringUtils.matcherSearchText. If
        // that result is null or empty, the plain nickname is shown instead.
        if (!TextUtils.isEmpty(mKeyword)) {
            val searchText: SpannableString? =
                CaStringUtils.matcherSearchText(ColorUtils.getColor(R.color.colorAccent),item.nickname, mKeyword)
            if (!TextUtils.isEmpty(searchText)) {
                holder.setText(R.id.tv_common_oc_nickname, searchText)
            } else {
                holder.setText(R.id.tv_common_oc_nickname, item.nickname)
            }
        } else {
            holder.setText(R.id.tv_common_oc_nickname, item.nickname)
        }
        holder.getView<CaDotView>(R.id.dotView).setColor(item.status)
        // The follow button is hidden in every row.
        holder.setVisible(R.id.sp_follow,false)
    }
}
