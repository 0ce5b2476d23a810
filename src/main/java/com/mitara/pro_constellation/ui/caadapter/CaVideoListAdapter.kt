/*
 * Shows each resource's cover image at full screen width, with a height scaled to keep the
 * bitmap's aspect ratio. onCreateViewHolder inflates item_ca_video into a VideoViewHolderCa.
 * onBindData then loads imageUrl through Glide as a bitmap into a custom ImageViewTarget, which
 * resizes the cover view before it sets the bitmap.
 */
package com.mitara.pro_constellation.ui.caadapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaResourcesBean
import com.mitara.pro_constellation.ui.caadapter.base.CaBaseRvAdapter
import com.mitara.pro_constellation.ui.caadapter.base.CaBaseRvViewHolder

class CaVideoListAdapter(
    context: Context?,
    data: MutableList<CaResourcesBean>
) : CaBaseRvAdapter<CaResourcesBean, CaVideoListAdapter.VideoViewHolderCa>(context, data) {

    /**
     * Looks up the cover ImageView once, when the holder is built.
     */
    class VideoViewHolderCa : CaBaseRvViewHolder {
        var ivCover: ImageView = itemView.findViewById(R.id.iv_cover)

        constructor(itemView: View) : super(itemView) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolderCa {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ca_video, parent, false)
        return VideoViewHolderCa(view)
    }

    override fun onBindData(holder: VideoViewHolderCa?, data: CaResourcesBean?, position: Int) {
        // A custom target is used so the size can come from the decoded bitmap. The layout changes
        // only when a non-null bitmap arrives; otherwise the view is left unchanged.
        Glide.with(context).asBitmap().load(data?.imageUrl).into(object : ImageViewTarget<Bitmap>(holder?.ivCover) {
            override fun setResource(bitmap: Bitmap?) {
                if (bitmap != null) {
                    // The cover's layout params must be RelativeLayout params, or this cast
                    // throws.
                    val params: RelativeLayout.LayoutParams = holder?.ivCover?.layoutParams as RelativeLayout.LayoutParams
                    // Example: a 1080 by 1920 bitmap gives a ratio of 0.5625. On a 1080-pixel-wide
                    // screen the height becomes 1080 / 0.5625 = 1920.
                    val ratio =
                        bitmap.width.toFloat() / bitmap.height.toFloat() //计算图片宽高比
                    val targetWidth: Int = ScreenUtils.getScreenWidth()
                    params.width = ScreenUtils.getScreenWidth()
                    params.height = (targetWidth / ratio).toInt()
                    holder.ivCover.layoutParams = params
                    holder.ivCover.setImageBitmap(bitmap)
                }
            }
        })
    }
}
