/*
 * Loads images into ImageViews with Glide. Each public method builds one request from a URL or
 * model, an error drawable that also serves as placeholder, an optional cross-fade and an optional
 * blur, circle or rounded-corner transform. When the URL is null or empty, the URL methods fall
 * back to the matching Int overload, which loads the error resource itself through the same
 * transform. The blur, circle and plain loaders force-unwrap the context and view, so a null
 * throws. loadImages and loadRoundImage instead do nothing unless the context is an Activity that
 * is not finishing. One shared instance is created eagerly through Holder.
 */
package com.mitara.pro_constellation.cautils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.pets.common.image.transform.BlurTransformation

class CaGlideUtils {

    companion object {
        /**
         * The JVM name keeps this property's getter from clashing with getInstance() below, which
         * would otherwise compile to the same getInstance signature.
         */
        @get:JvmName("instance")
        val instance: CaGlideUtils = Holder.INSTANCE

        fun getInstance() = instance
    }

    object Holder {
        val INSTANCE = CaGlideUtils()
    }

    /**
     * A null url shows the error drawable circle-cropped rather than blurred. A non-null url may
     * be any model Glide accepts; it is decoded as a Bitmap so that the bitmap cross-fade and the
     * blur apply.
     */
    fun loadBlurTransImage(mContext: Context?, mIv: ImageView?, url: Any?, radius: Int, error: Int) {
        if (null != url) {
            val requestManager = Glide.with(mContext!!)
            val builder = requestManager.asBitmap()
                .load(url)
                .error(error).placeholder(error)
                .transition(BitmapTransitionOptions().crossFade())
                .transform(BlurTransformation(radius))
            builder.into(mIv!!)
        } else {
            // Because error is an Int, this resolves to the resource overload of loadCircleImage,
            // not the String one.
            loadCircleImage(mContext, mIv, error, error)
        }
    }

    fun loadCircleImage(mContext: Context?, mIv: ImageView?, url: String?, error: Int) {
        if (!TextUtils.isEmpty(url)) {
            val requestManager = Glide.with(mContext!!)
            val builder = requestManager
                .load(url)
                .error(error).placeholder(error)
                .transition(DrawableTransitionOptions().crossFade())
                .transform(CircleCrop())
            builder.into(mIv!!)
        } else {
            loadCircleImage(mContext, mIv, error, error)
        }
    }

    fun loadImage(mContext: Context?, mIv: ImageView?, url: String?, error: Int) {
        if (!TextUtils.isEmpty(url)) {
            val requestManager = Glide.with(mContext!!)
            val builder = requestManager
                .load(url)
                .error(error).placeholder(error)
                .transition(DrawableTransitionOptions().crossFade())
            builder.into(mIv!!)
        } else {
            loadImage(mContext, mIv, error, error)
        }
    }

    fun loadImages(mContext: Context?, mIv: ImageView, url: String?, error: Int) {
        // Null contexts, non-Activity contexts and finishing Activities are skipped entirely, so
        // the view keeps whatever it showed before.
        if (null != mContext && mContext is Activity && !mContext.isFinishing) {
            if (null == url || TextUtils.isEmpty(url)) {
                loadImage(mContext, mIv, error, error)
            } else {
                Glide.with(mContext).load(url)
                    .centerCrop()
                    .error(error).placeholder(error).into(mIv)
            }
        }
    }

    /**
     * Unlike the resource overload, the URL branch sets no placeholder, caches only the
     * transformed resource on disk and fades in over 500 ms.
     */
    fun loadRoundImage(mContext: Context?, mIv: ImageView, url: String?, roundingRadius: Int, error: Int) {
        if (null != mContext && mContext is Activity && !mContext.isFinishing) {
            if (TextUtils.isEmpty(url)) {
                loadRoundImage(mContext, mIv, roundingRadius, error, error)
            } else {
                // The corner radius is given in dp and converted to pixels, so 8 dp on a density-3
                // screen becomes 24 px. CenterCrop runs before RoundedCorners, so the corners are
                // cut from the cropped frame.
                Glide.with(mContext).load(url)
                    .centerCrop()
                    .error(error)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(roundingRadius.toFloat())))
                    .into(mIv)
            }
        }
    }

    fun loadCircleImage(mContext: Context?, mIv: ImageView?, resId: Int, error: Int) {
        val requestManager = Glide.with(mContext!!)
        val builder = requestManager
            .load(resId)
            .placeholder(error)
            .transform(CircleCrop())
        builder.into(mIv!!)
    }

    fun loadImage(mContext: Context?, mIv: ImageView?, resId: Int, error: Int) {
        val requestManager = Glide.with(mContext!!)
        val builder = requestManager
            .load(resId)
            .placeholder(error)
        builder.into(mIv!!)
    }

    /**
     * The empty-URL path passes the error resource as both resId and error, so the fallback shows
     * that drawable rounded at the same radius.
     */
    fun loadRoundImage(mContext: Context, mIv: ImageView, roundingRadius: Int, resId: Int, error: Int) {
        Glide.with(mContext)
            .load(resId)
            .placeholder(error)
            .transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(roundingRadius.toFloat())))
            .into(mIv)
    }

}
