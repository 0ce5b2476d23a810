/*
 * Binds an anchor's photo album into square cells and treats an item with an empty resUrl as a
 * placeholder slot. A non-empty item gets its overlays from modeType, applyState and resourceType
 * and loads resUrl with the default avatar as fallback. An empty item hides every overlay and
 * loads a null URL, so only the other placeholder resource appears.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaAnchorResBean
import com.mitara.pro_constellation.caenums.UserMediaResEnum
import com.mitara.pro_constellation.cautils.CaGlideUtils

/**
 * @Description 主播图集适配器
 */
class CaAnchorPhotoListAdapter(var itemSize: Int,var modeType: Int, data: MutableList<CaAnchorResBean>) :
    BaseQuickAdapter<CaAnchorResBean, BaseViewHolder>(R.layout.item_ca_res, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CaAnchorResBean) {
        // Square cell of itemSize pixels, replacing the inflated layout params.
        holder.itemView.layoutParams= RelativeLayout.LayoutParams(itemSize,itemSize)
        val iv_apply = holder.getView<ImageView>(R.id.iv_apply)
        val iv_check = holder.getView<ImageView>(R.id.iv_check)
        // 视频播放按钮
        val ivVideo = holder.getView<ImageView>(R.id.ic_video)
        val tvVideo = holder.getView<TextView>(R.id.tv_resourceType)
        // TextUtils.isEmpty is true for both a null and a zero-length resUrl, so either one takes
        // the placeholder branch.
        if (!TextUtils.isEmpty(item.resUrl)){
            // The video icon depends on the adapter-wide modeType, so it appears on all non-empty
            // cells or on none.
            if(modeType == UserMediaResEnum.VIDEO_SHOW.code){
                ivVideo.visibility= View.VISIBLE
            }else{
                ivVideo.visibility= View.GONE
            }
            if(item.applyState==1){
                iv_apply.visibility= View.VISIBLE
            }else{
                iv_apply.visibility= View.GONE
            }
            if(item.resourceType==1){
                tvVideo.visibility= View.VISIBLE
            }else{
                tvVideo.visibility=View.GONE
            }
            CaGlideUtils.getInstance().loadImages(
                context, holder.getView(R.id.iv_pic),
                item.resUrl, R.mipmap.ca_ic_default_avatar);
        }else{
            // All four overlays are hidden here, so a recycled cell that last showed a real item
            // carries none of its badges into the placeholder slot.
            tvVideo.visibility = View.GONE
            // 选择按钮
            iv_check.visibility = View.GONE
            // 申请中按钮
            iv_apply.visibility = View.GONE
            // 视频播放按钮
            ivVideo.visibility = View.GONE
            CaGlideUtils.getInstance().loadImages(
                context, holder.getView(R.id.iv_pic),
                null, R.mipmap.ca_icon_profile_jubao);
        }
    }
}
