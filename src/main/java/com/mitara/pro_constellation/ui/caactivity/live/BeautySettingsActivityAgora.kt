/*
 * Shows a live front-camera preview with a FaceUnity beauty control panel, once the camera,
 * storage and audio permissions have been granted. After the grant, initUIAndEvent builds a fresh
 * SurfaceView and sets up capture. The FU renderer's surface is created when that view attaches to
 * the window, guarded by the shared init flag. The capture config, effect handler and Agora video
 * source are then wired into videoManager before capture starts. Both finish and onDestroy stop
 * capture, tear down the FU surface on the render thread and clear init so a later attach can
 * create it again.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import android.Manifest
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.faceunity.nama.ui.BeautyControlView
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.framework.agora.processor.media.data.VideoCaptureConfigInfo
import com.mitara.pro_constellation.framework.agora.sources.AgoraIVideoSource
import com.mitara.pro_constellation.framework.agora.sources.CaEffectHandler
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 *  人脸美颜设置
 */
class BeautySettingsActivityAgora : AgoraCallBaseActivity() {

    // 美颜实现
    private var videoCaptureConfigInfo: VideoCaptureConfigInfo? = null
    /**
     * Created once, wrapping the FU renderer, and connected to videoManager as its effect handler;
     * its FBO is deleted on the render thread during teardown.
     */
    private var caEffectHandler: CaEffectHandler? = null


    /**
     * Replaced by a new SurfaceView on each initUIAndEvent call and handed to videoManager as the
     * render target.
     */
    private var localView: SurfaceView? = null

    // 获取 IVideoSource
    private var IVideoSource: AgoraIVideoSource? = null

    override fun initListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        val rxPermission = RxPermissions(this)
        rxPermission
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe {
                    // The subscriber gets true only when every requested permission is granted; on
                    // denial nothing is set up and the preview area stays empty.
                    if (it) { // 允许权限，加载摄像头画面
                        initUIAndEvent()
                    }
                }
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.activity_beauty_settings




    private fun initUIAndEvent() {
        val mBeautyControlView = findViewById<BeautyControlView>(R.id.fu_beauty_control)
        mBeautyControlView.setFaceBeautyManager(getFURenderer().faceBeautyModule)

        // 播放本地视频，美颜
        localView = SurfaceView(this)
        // Clears any earlier SurfaceView so the container holds only the one that is rendered to.
        if (findViewById<FrameLayout>(R.id.local_video_view_container).childCount > 0) {
            findViewById<FrameLayout>(R.id.local_video_view_container).removeAllViews()
        }

        // 绑定 FU 渲染，等待 surface 附着到窗口后再初始化
        bindSurfaceViewEvent()
        // Added only after the attach listener is bound, so the attach event that creates the FU
        // surface is not missed.
        findViewById<FrameLayout>(R.id.local_video_view_container).addView(localView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)


        if (videoCaptureConfigInfo == null) {
            videoCaptureConfigInfo = VideoCaptureConfigInfo()
        }
        if (caEffectHandler == null) {
            caEffectHandler = CaEffectHandler(getFURenderer())
        }

        // Capture matches the screen, for example 1080 x 2340 at 30 fps, from the front camera as
        // NV21 byte arrays.
        videoCaptureConfigInfo?.videoCaptureWidth = ScreenUtils.getScreenWidth()
        videoCaptureConfigInfo?.videoCaptureHeight = ScreenUtils.getScreenHeight()
        videoCaptureConfigInfo?.videoCaptureFps = 30
        videoCaptureConfigInfo?.cameraFace = Camera.CameraInfo.CAMERA_FACING_FRONT
        videoCaptureConfigInfo?.videoCaptureFormat = VideoCaptureConfigInfo.CaptureFormat.NV21
        videoCaptureConfigInfo?.videoCaptureType = VideoCaptureConfigInfo.CaptureType.BYTE_ARRAY

        // Order matters: allocate with the config, then set the view and effect handler, attach
        // the source connector, and start capture last.
        videoManager.allocate(videoCaptureConfigInfo!!)
        videoManager.setRenderView(localView!!)
        caEffectHandler?.let {
            videoManager.connectEffectHandler(it)
        }
        if (IVideoSource == null) {
            IVideoSource = AgoraIVideoSource(videoCaptureConfigInfo, null)
        }
        // Turns on pushing processed frames to Agora and makes this source the worker's video
        // source.
        IVideoSource?.enablePushDataForAgora(true)
        IVideoSource?.let {
            worker.videoSource = it
        }
        videoManager.attachConnectorToRender(IVideoSource)
        videoManager.startCapture()
    }

    override fun setTitle() {
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onRetryBtnClick() {

    }

    override fun createPresenter(): Nothing? {
        return null
    }

    /**
     * Pushing stops before capture stops, so no frames go out during shutdown; the FU cleanup is
     * queued on the render thread before deallocate.
     */
    override fun finish() {
        // 禁止数据回传
        IVideoSource?.enablePushDataForAgora(false)
        // 注销回调
        IVideoSource?.setOnCaptureCallback(null)
        videoManager.stopCapture()
        videoManager.runInRenderThread { // 注销渲染
            getFURenderer().onSurfaceDestroyed()
            init = false // 标记还未重新赋值
            caEffectHandler?.deleteFBO()
        }
        videoManager.deallocate()
        super.finish()
    }

    override fun useLoadSir(): Boolean = false

    private fun bindSurfaceViewEvent() {
        localView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            /**
             * Called when the view is attached to a window.
             */
            override fun onViewAttachedToWindow(v: View) {
                // Creates the FU surface only when init is false; teardown resets init, so the
                // next attach creates it again.
                if (!init) {
                    getFURenderer().onSurfaceCreated()
                    init = true // 标记已完成初始化
                }
            }

            /**
             * Called when the view is detached from a window.
             */
            override fun onViewDetachedFromWindow(v: View) {
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Passes the pause on to videoManager after the base activity handles it.
        videoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Passes the resume on to videoManager after the base activity handles it.
        videoManager.onResume()
    }

    override fun onDestroy() {
        // Repeats finish's teardown except for disabling the Agora push.
        super.onDestroy()
        // 注销回调
        IVideoSource?.setOnCaptureCallback(null)
        videoManager.stopCapture()
        videoManager.runInRenderThread { // 注销渲染
            getFURenderer().onSurfaceDestroyed()
            init = false // 标记还未重新赋值
            caEffectHandler?.deleteFBO()
        }
        videoManager.deallocate()
    }


    /**
     * 是否已调用 FURenderer 的 onSurfaceCreated
     */
    @Volatile
    private var init = false
}
