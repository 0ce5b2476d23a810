/*
 * Lays out a one-to-one call from an Agora RtcEngine in two containers from
 * layout_video_live_view, one filling the screen and the other floating small in a corner. The
 * local AgoraSurfaceView is created by initLocalVideoView and attached by addLocalVideoView. The
 * remote RemoteTextureView is created, attached and registered as the engine's renderer for one
 * uid in setupRemoteVideo. Tapping the small container runs swapLocalRemoteDisplay, which
 * exchanges the sizes and flips mLocalViewIsBig, the state every layout step depends on. localMask
 * and remoteMask lay a blur image over either video.
 */
package com.mitara.pro_constellation.cawidget

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.R
import io.agora.rtc.RtcEngine
import io.agora.rtc.mediaio.AgoraSurfaceView
import io.agora.rtc.mediaio.MediaIO
import kotlinx.android.synthetic.main.layout_video_live_view.view.*

class CallVideoView : RelativeLayout, View.OnClickListener {
    // Starts true, so the first swap enlarges the remote container and shrinks the local one.
    private var mLocalViewIsBig = true
    // Converted from dp to pixels once per view; for example, 120dp at a density of 3 gives 360
    // px.
    private val mSmallWidth = SizeUtils.dp2px(120f)
    private val mSmallHeight = SizeUtils.dp2px(160f)

    // Applied only to the small window and reset to 0 on whichever container becomes full screen.
    private val rightMargin = SizeUtils.dp2px(24f)
    private val topMargin = SizeUtils.dp2px(28f)

    // Null until initLocalVideoView runs, and addLocalVideoView must come after it.
    private var local_video_view : AgoraSurfaceView?=null
    private var remote_video_view : RemoteTextureView?=null

    private var localMaskView : View ?= null
    private var remoteMaskView : View ?= null

    @JvmOverloads
    constructor(context: Context , attrs: AttributeSet ?= null ,defStyleAttr: Int = 0):super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.layout_video_live_view, this)
    }

    fun addLocalVideoView(){
        local_video_view_container.addView(local_video_view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    fun getLocalVideoView() : SurfaceView?{
        return local_video_view
    }

    fun getRemoteVideoView() : RemoteTextureView?{
        return remote_video_view
    }

    fun initLocalVideoView(context: Context){
        // Clearing the container also detaches any local mask; localMaskView stays set with no
        // parent, so a later localMask(true) adds it back.
        local_video_view_container.removeAllViews()
        local_video_view = AgoraSurfaceView(context)
    }

    fun initRemoteVideo(){
        // Only the remote container is clickable at first, so a tap on it makes the first swap.
        remote_video_view_container.setOnClickListener(this)
    }

    fun localMask(visibility: Boolean){
        if (visibility){
            if (localMaskView == null) {
                localMaskView = View(context)
                localMaskView?.setBackgroundResource(R.mipmap.ca_blur_bg)
                // Index 1 puts the mask just above the first child, the video, so the container
                // must already hold at least one child.
                local_video_view_container.addView(localMaskView,1)
            }else if (localMaskView?.parent == null){
                // The mask is reused; it is added again only when it is not already shown.
                local_video_view_container.addView(localMaskView,1)
            }
        }else{
            // The mask is detached but kept, so the next localMask(true) reuses the same View
            // through the parent check.
            if (localMaskView != null) local_video_view_container.removeView(localMaskView)
        }
    }

    override fun onClick(v: View?) {
        // Taps that FastClickUtil reports as too quick are dropped, so a quick double tap does not
        // swap twice.
        if (!FastClickUtil.isFastClick())
            swapLocalRemoteDisplay()
    }

    // Works like localMask, but on the remote container with its own reused mask.
    fun remoteMask(visibility: Boolean){
        if (visibility){
            if (remoteMaskView == null){
                remoteMaskView = View(context)
                remoteMaskView?.setBackgroundResource(R.mipmap.ca_blur_bg)
                remote_video_view_container.addView(remoteMaskView,1)
            }else if (remoteMaskView?.parent == null){
                remote_video_view_container.addView(remoteMaskView,1)
            }
        }else{
            if (remoteMaskView != null) remote_video_view_container.removeView(remoteMaskView)
        }
    }

    // Only detaches the view; the field keeps its reference, and the renderer registered with the
    // engine is not touched.
    fun removeRemoteVideo(){
        if (remote_video_view != null) remote_video_view_container.removeView(remote_video_view)
    }

    fun setupRemoteVideo(rtcEngine: RtcEngine?,uid: Int){
        // Also detaches an earlier remote mask, which remoteMask(true) can then add back because
        // its parent is null.
        remote_video_view_container.removeAllViews()
        remote_video_view = RemoteTextureView(context)
        remote_video_view_container.addView(remote_video_view)

        // Buffer type and pixel format are set before the view is given to the engine, so frames
        // for uid arrive as I420 byte arrays.
        remote_video_view?.setBufferType(MediaIO.BufferType.BYTE_ARRAY)
        remote_video_view?.setPixelFormat(MediaIO.PixelFormat.I420)
        // With a null engine, the view is still created and attached but gets no frames.
        rtcEngine?.setRemoteVideoRenderer(uid,remote_video_view)
    }

    // Swaps which video fills the screen and which one floats small and draggable.
    fun swapLocalRemoteDisplay(){
        // Local is big, so the remote container goes full screen and local shrinks; the remote
        // video stays hidden while its container is resized.
        if (mLocalViewIsBig){
            remote_video_view?.visibility = View.GONE
            val layoutParamsBig = remote_video_view_container.layoutParams as LayoutParams
            layoutParamsBig.width = ScreenUtils.getScreenWidth()
            layoutParamsBig.height = ScreenUtils.getScreenHeight()
            layoutParamsBig.marginEnd = 0
            layoutParamsBig.topMargin = 0
            remote_video_view_container.layoutParams = layoutParamsBig
            // Zero translation undoes any offset left from dragging this container while it was
            // the small window.
            remote_video_view_container.translationX = 0f
            remote_video_view_container.translationY = 0f

            // The full-screen container neither swaps on tap nor drags; only the small one does.
            remote_video_view_container.setOnClickListener(null)
            remote_video_view_container.setCustomIsDrag(false)

            remote_video_view?.visibility = View.VISIBLE

            val layoutParamsSmall = local_video_view_container.layoutParams as LayoutParams
            layoutParamsSmall.width = mSmallWidth
            layoutParamsSmall.height = mSmallHeight
            layoutParamsSmall.marginEnd = rightMargin
            layoutParamsSmall.topMargin = topMargin
            local_video_view_container.layoutParams = layoutParamsSmall
            // Brings the small window to the front so it draws above the full-screen container.
            local_video_view_container.bringToFront()
            local_video_view_container.setOnClickListener(this)
            local_video_view_container.setCustomIsDrag(true)
        }else{
            // Mirror case: local takes the full screen and the remote container becomes the small,
            // draggable, tappable window.
            local_video_view?.visibility = View.GONE
            val layoutParamsBig = local_video_view_container.layoutParams as LayoutParams
            layoutParamsBig.width = ScreenUtils.getScreenWidth()
            layoutParamsBig.height = ScreenUtils.getScreenHeight()
            layoutParamsBig.marginEnd = 0
            layoutParamsBig.topMargin = 0
            local_video_view_container.layoutParams = layoutParamsBig
            local_video_view_container.translationX = 0f
            local_video_view_container.translationY = 0f

            local_video_view_container.setOnClickListener(null)
            local_video_view_container.setCustomIsDrag(false)

            local_video_view?.visibility = View.VISIBLE

            val layoutParamsSmall = remote_video_view_container.layoutParams as LayoutParams
            layoutParamsSmall.width = mSmallWidth
            layoutParamsSmall.height = mSmallHeight
            layoutParamsSmall.marginEnd = rightMargin
            layoutParamsSmall.topMargin = topMargin
            remote_video_view_container.layoutParams = layoutParamsSmall
            remote_video_view_container.bringToFront()
            remote_video_view_container.setOnClickListener(this)
            remote_video_view_container.setCustomIsDrag(true)
        }

        // Flipped last so the flag matches the layout just applied; two swaps return to the
        // starting layout.
        mLocalViewIsBig = !mLocalViewIsBig
    }
}
