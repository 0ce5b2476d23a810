/*
 * Implements PictureSelector's image engine with Glide, through one shared instance reached by
 * getInstance. Thumbnails are decoded at fixed sizes and centre-cropped. The preview path loads a
 * Bitmap, reports loading progress to the callback, and showBitmap then picks the plain or the
 * long-image view from the picture's proportions.
 */
package com.mitara.pro_constellation.cautils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's images through Glide.
 */
class CaGlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView, callback: OnImageCompleteCallback?) {
        // Loaded as a Bitmap so that showBitmap can measure its width and height before choosing a
        // view.
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: android.graphics.drawable.Drawable?) {
                // ImageViewTarget passes null to setResource when a load starts, which hides the
                // loading; calling super first makes onShowLoading come after that hide.
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            // Null also arrives here when a load starts, fails or is cleared; it only hides the
            // loading, and only a real bitmap reaches showBitmap.
            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                if (resource != null) showBitmap(resource, imageView, longImageView)
            }
        })
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView) {
        loadImage(context, url, imageView, longImageView, null)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Decoded at 180 by 180 pixels and then centre-cropped, so a folder cover uses little
        // memory.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    /**
     * A picture more than three times as tall as wide goes to the long-image view, scrolled from its top.
     */
    private fun showBitmap(bitmap: Bitmap, imageView: ImageView, longImageView: SubsamplingScaleImageView) {
        // At a width of 1000, a height of 3001 counts as long and a height of 3000 does not.
        val isLong = bitmap.height > bitmap.width * 3
        longImageView.visibility = if (isLong) View.VISIBLE else View.GONE
        imageView.visibility = if (isLong) View.GONE else View.VISIBLE
        if (isLong) {
            longImageView.isQuickScaleEnabled = true
            longImageView.isZoomEnabled = true
            longImageView.setDoubleTapZoomDuration(100)
            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
            longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
            // cachedBitmap keeps the view from recycling a bitmap that Glide still manages.
            longImageView.setImage(ImageSource.cachedBitmap(bitmap), ImageViewState(0f, PointF(0f, 0f), 0))
        } else {
            imageView.setImageBitmap(bitmap)
        }
    }

    companion object {
        /**
         * Renamed so the getter does not clash on the JVM with getInstance below.
         */
        @get:JvmName("instance")
        val instance: CaGlideEngine by lazy { CaGlideEngine() }

        fun getInstance(): CaGlideEngine = instance
    }
}
