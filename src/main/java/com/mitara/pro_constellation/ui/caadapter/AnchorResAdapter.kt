/*
 * Binds anchor media items into square grid cells, showing or hiding four overlays per item and
 * loading its picture through CaGlideUtils. The cell size and the video mode come from the
 * constructor and apply to every row alike. The other overlays follow each item's own fields.
 */
package com.mitara.pro_constellation.ui.caadapter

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

class AnchorResAdapter(var itemSize: Int,var modeType: Int, data: MutableList<CaAnchorResBean>) : BaseQuickAdapter<CaAnchorResBean, BaseViewHolder>(R.layout.item_ca_res,data) {
    override fun convert(holder: BaseViewHolder, item: CaAnchorResBean) {
        // Forces each cell to itemSize by itemSize pixels, replacing the layout params from the
        // inflated item.
        holder.itemView.layoutParams= RelativeLayout.LayoutParams(itemSize,itemSize)
        // 选择按钮
        val iv_check = holder.getView<ImageView>(R.id.iv_check)
        // 申请中按钮
        val iv_apply = holder.getView<ImageView>(R.id.iv_apply)
        // 视频播放按钮
        val ivVideo = holder.getView<ImageView>(R.id.ic_video)
        val tvVideo = holder.getView<TextView>(R.id.tv_resourceType)
        // Every flag below sets both VISIBLE and GONE, because a recycled holder would otherwise
        // keep the previous item's overlay.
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
        if(item.check){
            iv_check.visibility= View.VISIBLE
        }else{
            iv_check.visibility= View.GONE
        }
        // 图片
        CaGlideUtils.getInstance().loadImages(context,holder.getView(R.id.iv_pic),item.resUrl,R.mipmap.ca_ic_default_avatar)
    }
}
