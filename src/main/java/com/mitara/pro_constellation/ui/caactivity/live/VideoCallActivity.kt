/*
 * Runs one side of a paid one-to-one video call. Camera frames go from the video manager through
 * the face-beauty renderer and effect handler into an AgoraIVideoSource, and the engine joins a
 * channel named by the order id. Three timers drive the call: a 30-second ring countdown, a
 * 6-second join window and a duration timer that starts once remote video decodes. Numbered
 * heartbeats go out through CaNettyHelper, and incoming states arrive as bus events. Shared flags
 * (mRemoteUid, startDeduct, endCall, nettyHangUp, isFinish) gate the hang-up paths so each outcome
 * is reported once. The caller joins right after permissions are granted, while the callee joins
 * only after accepting and passing order validation. Steps append to log_txt, which call_finish
 * submits on destroy after finish().
 */
package com.mitara.pro_constellation.ui.caactivity.live

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.faceunity.nama.ui.BeautyControlView
import com.faceunity.nama.utils.ThreadHelper
import com.jakewharton.rxbinding2.view.RxView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.pets.common.utils.DateTimeUtils
import com.pets.common.utils.DrawableUtils
import com.pets.common.utils.MediaUtils
import com.pets.common.utils.PathUtil
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.aliupload.AliOssService
import com.mitara.pro_constellation.cabase.CaBaseApplication
import com.mitara.pro_constellation.cabase.CaRtcEngineEventHandler
import com.mitara.pro_constellation.cabean.CaPropBean
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity
import com.mitara.pro_constellation.cabean.CallOrderBean
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.cadialog.DialogReportCa
import com.mitara.pro_constellation.cahelper.CaAgoraHelper
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.camodel.CaCallMsgModel
import com.mitara.pro_constellation.capresenter.OrdersPre
import com.mitara.pro_constellation.capresenter.PornPre
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.cautils.CaCallTimerUtils
import com.mitara.pro_constellation.cautils.CaMediaPlayerUtils
import com.mitara.pro_constellation.cautils.CaNIMUtils
import com.mitara.pro_constellation.cautils.CaNV21ToBitmap
import com.mitara.pro_constellation.cawidget.CallTextRecyclerView
import com.mitara.pro_constellation.cawidget.CallVideoView
import com.mitara.pro_constellation.framework.agora.sources.AgoraIVideoSource
import com.mitara.pro_constellation.framework.agora.sources.CaEffectHandler
import com.mitara.pro_constellation.heartbeat.CaCallCounter
import com.mitara.pro_constellation.heartbeat.CaCallUtils
import com.mitara.pro_constellation.heartbeat.CaNettyHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

import io.agora.rtc.Constants
import io.agora.rtc.video.VideoEncoderConfiguration
import io.reactivex.functions.Consumer

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 视频通话页
 */
class VideoCallActivity : CallBaseActivity(),
        CaCallTimerUtils.CallTimeCallBack,
        CaRtcEngineEventHandler,
        AgoraIVideoSource.CaptureCallback,
        CaCallTimerUtils.CallCountDown6CallBack {

    /**
     * Owns the interval, 30-second and 6-second disposables; finish() and onDestroy both dispose
     * all three.
     */
    private val callTimerUtils: CaCallTimerUtils by lazy  { CaCallTimerUtils() }
    private val pornPresenter: PornPre by lazy { PornPre() }
    private val orderPresenter: OrdersPre by lazy { OrdersPre() }
    /**
     * Created anew on each tap of the report button; reading it before the first tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogReport: DialogReportCa
    /**
     * Set in initUIAndEvent, which runs only after permissions are granted, so every use is
     * null-safe.
     */
    private var mIVideoSource: AgoraIVideoSource? = null
    private var mCaEffectHandler: CaEffectHandler? = null
    /**
     * Both mute flags start false, meaning the streams are live; each tap flips one.
     */
    private var mMutedVideo: Boolean = false
    private var mMutedAudio: Boolean = false
    /**
     * Ensures fuRenderer.onSurfaceCreated runs once per surface; onDestroy resets it on the render
     * thread.
     */
    private var mFUInit: Boolean = false

    val TAG: String = VideoCallActivity::class.java.simpleName

    override fun onLocalAudioStateChanged(state: Int, error: Int) {

    }

    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {

    }

    /**
     * Initialises the beauty renderer when the local preview view first attaches to a window;
     * later re-attachments are ignored while mFUInit stays true.
     */
    private fun bindSurfaceViewEvent() {
        val surfaceView = findViewById<CallVideoView>(R.id.videoChatView).getLocalVideoView()
        surfaceView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!mFUInit) {
                    fuRenderer.onSurfaceCreated()
                    mFUInit = true
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
    }

    private fun initUIAndEvent() {
        // The listener must be registered before addLocalVideoView, or the first attach would fire
        // unobserved and the renderer would never be initialised.
        bindSurfaceViewEvent()
        findViewById<CallVideoView>(R.id.videoChatView).addLocalVideoView()
        val captureConfigInfo = videoCaptureConfigInfo
        // Capture is allocated, bound to the preview, linked to the effect handler and connected
        // to the Agora source, all before startCapture.
        mCaEffectHandler = CaEffectHandler(fuRenderer)
        videoManager.allocate(captureConfigInfo)
        videoManager.setRenderView(findViewById<CallVideoView>(R.id.videoChatView).getLocalVideoView())
        mCaEffectHandler?.let { videoManager.connectEffectHandler(it) }
        // Passing this as CaptureCallback routes frames flagged via setCapture to onCallback for
        // screenshots.
        mIVideoSource = AgoraIVideoSource(captureConfigInfo, this)
        mIVideoSource?.enablePushDataForAgora(true)
        mIVideoSource?.let { worker.setVideoSource(it) }
        videoManager.attachConnectorToRender(mIVideoSource)
        videoManager.startCapture()

        // Engine callbacks reach this activity from here on; deInitUIAndEvent clears the handler
        // again.
        engineEventHandler.setRtcEventHandler(this)


        // Encoder setup is 480x848 fixed portrait at 30 fps; if configuring throws, the error is
        // only logged and the join below still proceeds.
        try {
            val videoEncoderConfiguration = VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VideoDimensions(480, 848),
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30,
                    22000,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT)
            videoEncoderConfiguration.mirrorMode = 1
            worker.configEngine(Constants.CLIENT_ROLE_BROADCASTER, videoEncoderConfiguration)

        } catch (e: java.lang.Exception) {
            Log.i(TAG, Log.getStackTraceString(e))
        }

        //主叫方直接加频道
        if (callOrderBean?.userId == CaPreferenceHelper.userIdStr()) {
            // Only the caller (order userId equals own id) joins now; the callee joins later
            // through the accept button, validOrder and realJoinChannel.
            joinChannel()
        }
        // Releases any playing voice off the main thread, then starts the 30-second countdown for
        // both sides, reported through onCallCountdown.
        ThreadHelper.getInstance().execute { CaMediaPlayerUtils.getInstance().releaseVoice() }
        //启动通话倒计时
        callTimerUtils.startCallCountdown30(30, this)
    }

    /**
     * 加入频道并发送心跳 1
     */
    private fun joinChannel() {
        log_txt?.append("joinChannel()加频道成功，发送心跳 1->")
        // Heartbeat 1 goes out before the join; intervalIndex is still 0 because the duration
        // timer has not started. The channel name is the order id and the uid is the numeric user
        // id.
        CaNettyHelper.getInstance().sendVideoDataToServer(callOrderBean?.orderId, 1, intervalIndex)
        worker.joinChannel(callOrderBean?.orderId, CaPreferenceHelper.userId().toInt())
    }

    /**
     * Called only from finish(). The event handler is detached first so callbacks triggered by
     * leaving, such as onUserOffline, no longer reach this activity; frame pushing stops before
     * the channel is left.
     */
    private fun deInitUIAndEvent() {
        log_txt?.append("leaveChannel() ->")
        engineEventHandler.setRtcEventHandler(null)
        mIVideoSource?.setOnCaptureCallback(null)
        mIVideoSource?.enablePushDataForAgora(false)
        worker.leaveChannel()
    }


    /**
     * 本地音频开关
     */
    private fun muteLocalAudioStream() {
        // Flips the flag, applies it to the engine, then swaps the icon to match the new state.
        mMutedAudio = !mMutedAudio
        rtcEngine.muteLocalAudioStream(mMutedAudio)
        val res = if (mMutedAudio) R.mipmap.ca_icon_shipin_buyuyin else R.mipmap.ca_icon_shipin_yuyin
        findViewById<ImageView>(R.id.btn_mute_audio).setImageResource(res)
    }

    /**
     * 本地视频开关
     */
    private fun muteLocalVideoStream() {
        // The video stream itself is not stopped. The preview is masked locally, and the peer is
        // told through a type-2 stream message whose d is "1" for masked or "0" for visible; the
        // peer's onStreamMessage applies it with remoteMask.
        mMutedVideo = !mMutedVideo
        findViewById<ImageView>(R.id.btn_mute_video).setImageResource(if (mMutedVideo) R.mipmap.ca_icon_shipin_bukejian else R.mipmap.ca_icon_shipin_kejian)
        findViewById<CallVideoView>(R.id.videoChatView).localMask(mMutedVideo)

        val caCallMsgModel = CaCallMsgModel()
        caCallMsgModel.a = 2
        caCallMsgModel.d = if (mMutedVideo) "1" else "0" //本地摄像头遮罩数据
        CaAgoraHelper.getInstance().sendStreamMessage(rtcEngine, caCallMsgModel)
    }

    override fun onResume() {
        super.onResume()
        log_txt?.append("onResume() ->")
        // Forwards the lifecycle to the capture manager so the camera pauses and resumes with the
        // page.
        videoManager.onResume()
    }


    override fun onPause() {
        super.onPause()
        log_txt?.append("onPause() ->")
        videoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinish is true only if finish() ran; the log is then uploaded and log_txt set to null,
        // so every later append is a no-op.
        if (isFinish) {
            LogUtils.i(TAG, "log_txt :$log_txt")
            presenter.call_finish(callOrderBean?.orderId, log_txt?.toString())
            log_txt = null
        }
        // Repeats finish()'s timer and counter cleanup, since a destroy without finish() would
        // otherwise leave them running.
        callTimerUtils.disposeInterval()
        callTimerUtils.dispose30()
        callTimerUtils.dispose6()
        CaCallCounter.getInstance().reset()
        CaAgoraHelper.getInstance().restStreamId()
        CaMediaPlayerUtils.getInstance().releaseVoice()
        AliOssService.getInstance().cancelRequest()
        videoManager.stopCapture()
        // Renderer and FBO teardown is queued on the render thread; deallocate follows once the
        // work is queued.
        videoManager.runInRenderThread {
            mFUInit = false
            fuRenderer.onSurfaceDestroyed()
            mCaEffectHandler?.deleteFBO()
        }
        videoManager.deallocate()
        // Clears the current NIM chatting account and re-enables status bar notifications through
        // the application.
        NIMClient.getService(MsgService::class.java).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
        CaBaseApplication.getInstance().updateStatusBarNotificationConfig(true)
    }

    /**
     * 通话挂断消息，按状态 3 处理
     */
    @BusUtils.Bus(tag = "call_bus")
    fun onBusCall(state: String) {
        // Every call_bus event is treated as state 3 whatever its payload, unless finish() has
        // already run.
        log_txt?.append("onBusCall state:$state")
        if (!isFinish) {
            busNettyMsg("3")
        }
    }

    @BusUtils.Bus(tag = "call_invitation")
    fun onBusNettyMsg(state: String) {
        if (!isFinish) {
            busNettyMsg(state)
        }
    }

    /**
     * States 3 and 10 end the call; the shared nettyHangUp flag means the first of them wins and
     * any later one is ignored. States 8 and 9 only warn users of type 1 and leave the call
     * running. Other states do nothing.
     */
    private fun busNettyMsg(state: String) {
        log_txt?.append("进入busNettyMsg（）->")
        when (state) {
            //对方拒绝
            "3" -> {
                if (!nettyHangUp) {
                    nettyHangUp = true
                    nettyCallHangUp(state)
                }
            }
            //余额不足
            "8" -> {
                if (CaPreferenceHelper.user_type() == 1) {
                    log_txt?.append("state:$state 通话余额不足，请及时充值->")
                    runOnUiThread {
                        // Builds a new dialog for each state-8 event; its confirm action opens
                        // PurseActivity.
                        DialogComm2Ca(this, "通话余额不足，请及时充值", "取消", "去充值") { PurseActivity.startActivity(null) }
                    }
                }
            }
            //涉黄提醒
            "9" -> {
                if (CaPreferenceHelper.user_type() == 1) {
                    log_txt?.append("state:$state 系统检测到涉黄，请注意->")
                    runOnUiThread { ToastUtils.showShort("系统检测到涉黄，请注意") }
                }
            }
            //涉黄挂断
            "10" -> {
                if (!nettyHangUp) {
                    nettyHangUp = true
                    log_txt?.append("state:$state 涉黄挂断电话->")
                    nettyCallHangUp(state)
                }
            }
        }
    }

    /**
     * Mirrors the last countdown tick. It starts at 30, so a close tap before the first tick
     * counts as too early.
     */
    private var autoCloseTime: Int = 30
    /**
     * 30秒 主动呼叫方未操作倒计时回调 , state=2
     */
    override fun onCallCountdown(countdown: Int) {
        // The countdown runs from 30 down to 0. At 0 the caller reports heartbeat 2 and sends a
        // "no answer" IM, while the callee just finishes. From 22 down, which is 8 seconds in, the
        // close button's icon switches to hang-up.
        autoCloseTime = countdown
        if (countdown <= 0) {
            if (callOrderBean?.userId == CaPreferenceHelper.userIdStr()) {
                log_txt?.append("30秒倒计时回调 ,主叫方 finish()->")
                ToastUtils.showShort("对方无应答")
                order_5(2)
                CaNettyHelper.getInstance().sendVideoDataToServer(callOrderBean?.orderId, 2, intervalIndex)
                CaNIMUtils.sendCallImMessage(callOrderBean, "对方无应答", 3)
            } else {
                log_txt?.append("30秒倒计时回调 ,被叫方 finish()->")
            }
            finish()
        }
        if (countdown <= 22) {
            //倒计时 22秒后 提示挂断
            DrawableUtils.setDrawableTop(findViewById<TextView>(R.id.btn_call_close), this, R.mipmap.ca_icon_shipin_guaduo)
        }
    }

    /**
     * 收到挂断类心跳
     * 3 拒绝
     * 10 涉黄
     */
    private fun nettyCallHangUp(state: String) {
        // For state 3, a still-live 30-second disposable means no peer has joined yet, so the
        // event counts as a reject (caller) or a cancel (callee): a toast shows and the page
        // finishes without a heartbeat. Once a peer has joined, the ring timer is already disposed
        // and the call goes through onCallHangUp(false).
        log_txt?.append("进入了nettyCallHangUp（）->")
        when (state) {
            "3" -> {
                val job30 = callTimerUtils.getDisposable30()
                if (job30 != null && !job30.isDisposed) {//倒计时30秒未结束
                    if (callOrderBean?.userId == CaPreferenceHelper.userIdStr()) {
                        runOnUiThread { ToastUtils.showShort("对方已拒绝") }
                        //发送api.im 拒绝 IM消息
                        CaNIMUtils.sendCallImMessage(callOrderBean, "对方已拒绝", 2)
                        log_txt?.append("主叫方，在倒计时30秒未结束，收到心跳3 , 发送心跳2->")
                    } else {
                        log_txt?.append("被叫方，在倒计时30秒未结束，收到心跳3 , 发送心跳2->")
                        runOnUiThread { ToastUtils.showShort("对方已取消") }
                    }
                    finish()
                } else {//倒计时30秒已结束
                    log_txt?.append("收到心跳3 , 不在30秒倒计时内->")
                    onCallHangUp(false)
                }
            }
            "10" -> {
                //收到心跳 10
                runOnUiThread { ToastUtils.showShort("系统检测到涉黄，通话已挂断") }
                log_txt?.append("收到心跳 10涉黄->")
                onCallHangUp(false)
            }
        }
    }

    /**
     * nettyHangUp makes server hang-up states act once; endCall makes onCallHangUp act once,
     * whichever path calls it first.
     */
    private var nettyHangUp: Boolean = false
    private var endCall: Boolean = false
    /**
     * 挂断通话
     * @param hangup  true 用户主动挂断，false 系统或对方触发
     */
    private fun onCallHangUp(hangup: Boolean) {
        // Heartbeat choice: with no decoded remote video, the page just finishes. With billing
        // started, 8 means the caller's side ended the call and 9 the callee's side; for example,
        // a callee tapping hang-up sends 9, and a caller hung up by the peer also sends 9. Without
        // billing, the caller sends 4 and the callee sends 5, whoever ended it.
        if (!endCall) {
            endCall = true
            log_txt?.append("进入onCallHangUp方法，停止计时器->")
            runOnUiThread {
                findViewById<CallVideoView>(R.id.videoChatView).removeRemoteVideo()
            }
            // Stops the duration timer so no further heartbeat 7 is sent while ending.
            callTimerUtils.disposeInterval()
            callOrderBean?.let {
                if (mRemoteUid != -1) {
                    if (startDeduct) {//已开始扣费
                        if (hangup) {//用户主动挂断
                            if (it.userId == CaPreferenceHelper.userIdStr()) {
                                order_5(8)
                                CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 8, intervalIndex)
                                log_txt?.append("主叫方，主动并已扣费，发送心跳 8 ->")
                            } else {
                                order_5(9)
                                CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 9, intervalIndex)
                                log_txt?.append("被叫方，主动并已扣费，发送心跳 9 ->")
                            }
                        } else {//系统检测到
                            if (it.userId == CaPreferenceHelper.userIdStr()) {
                                order_5(9)
                                CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 9, intervalIndex)
                                log_txt?.append("主叫方 被动并已扣费，发送心跳 9 ->")
                            } else {
                                order_5(8)
                                CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 8, intervalIndex)
                                log_txt?.append("被叫方 被动并已扣费，发送心跳 8 ->")
                            }
                        }
                        //进入结束页面
                        val bundle = Bundle()
                        bundle.putParcelable("orderBean", it)
                        ActivityUtils.startActivity(bundle, EndOfCallActivity::class.java)
                        log_txt?.append("进入CallEndActivity结束页面->")
                        finish()
                    } else {//未开始扣费
                        if (it.userId == CaPreferenceHelper.userIdStr()) {
                            order_5(4)
                            CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 4, intervalIndex)
                            log_txt?.append("主叫方，主动在未扣费情况下发送心跳 4 ->")
                        } else {
                            order_5(5)
                            CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 5, intervalIndex)
                            log_txt?.append("被叫方，主动 在未扣费情况下发送心跳 5 ->")
                        }
                        finish()
                    }
                } else {
                    log_txt?.append("远端用户不存在 finish->")
                    finish()
                }
            }
        }
    }

    /**
     * 主呼端与后台交互   主动控制挂断
     */
    private fun onClickClose() {

        // If remote video has been seen, this is a user hang-up. Otherwise the caller may cancel
        // only when autoCloseTime is 22 or less (8 seconds after ringing starts), sending 2 and a
        // "cancelled" IM, while a callee tap is a decline sent as 3.
        if (mRemoteUid != -1) {
            onCallHangUp(true)
        } else {
            if (callOrderBean?.userId == CaPreferenceHelper.userIdStr()) {
                if (autoCloseTime <= 22) {
                    order_5(2)
                    CaNettyHelper.getInstance().sendVideoDataToServer(callOrderBean?.orderId, 2, intervalIndex)
                    CaNIMUtils.sendCallImMessage(callOrderBean, "已取消", 1)
                    log_txt?.append("远端用户没有加入了频道，主叫方22秒后->")
                    finish()
                } else {
                    ToastUtils.showShort("视频/语音呼叫后，8秒才能挂断哦~")
                }
            } else {
                order_5(3)
                CaNettyHelper.getInstance().sendVideoDataToServer(callOrderBean?.orderId, 3, intervalIndex)
                log_txt?.append("远端用户没有加入了频道，被叫拒绝挂断->")
                finish()
            }
        }
    }

    /**
     * 计时回调
     * time  通话毫秒数
     */
    override fun onCallIntervalTime(time: Long?) {
        // time is elapsed milliseconds. At 90000 ms, intervalIndex is 3 and 90000 % 30000 is 0, so
        // a heartbeat is due. Each due heartbeat raises the counter and sends 7. If nothing lowers
        // the counter, sends at 30 s, 60 s and 90 s bring it to 3, and at 120 s it exceeds 2, so
        // heartbeat 10 is sent and the call is hung up.
        time?.let {
            intervalIndex = (time / ONLINE_TIME).toInt()
            if (time != 0L) {
                if (time % ONLINE_TIME == 0L) {
                    if (CaCallCounter.getInstance().countNumber > 2) {
                        CaNettyHelper.getInstance().sendVideoDataToServer(callOrderBean?.orderId, 10, intervalIndex)
                        presenter.call_finish(callOrderBean?.orderId, "本地端发送7没有收到回复心跳，超过2次挂断，当前次数：${CaCallCounter.getInstance().countNumber}")
                        log_txt?.append("本地端发送7没有收到回复心跳，超过2次挂断->")
                        onCallHangUp(false)
                    } else {
                        CaCallCounter.getInstance().incrementAndGet()
                        LogUtils.i(TAG, "记录视频心跳次数 增加 后：${CaCallCounter.getInstance().countNumber}  时间：$intervalIndex")
                        CaNettyHelper.getInstance().sendVideoDataToServer(callOrderBean?.orderId, 7, intervalIndex)
                        log_txt?.append("发送心跳 7， f:$intervalIndex ， counter：${CaCallCounter.getInstance().countNumber}->")
                    }
                }
                //按截图间隔触发截图
                if (isProp) {
                    val isNow = time % COPY_SCREEN_TIME == 0L
                    if (isNow) {
                        mIVideoSource?.setCapture(isNow)
                    }
                }
            }
            // The clock label is refreshed on every tick, including time 0, formatted from
            // milliseconds.
            runOnUiThread { findViewById<TextView>(R.id.tv_time_close).text = DateTimeUtils.formatMillSecondClock(time) }
        }
    }

    /**
     * Built per screenshot from the order id, both user ids and the current time in milliseconds.
     */
    var fileName: String? = null
    /**
     * Both intervals are in milliseconds; prop() may replace the screenshot interval with the
     * server's value.
     */
    private var COPY_SCREEN_TIME = 30 * 1000 //截图间隔
    private var ONLINE_TIME: Int = 30 * 1000 //心跳间隔
    /**
     * -1 until the first decoded remote frame; after that it doubles as the "call connected" flag
     * and is never reset.
     */
    private var mRemoteUid: Int = -1//远端用户uid
    /**
     * Set when billing heartbeat 6 is sent; it selects the billed hang-up codes and cancels the
     * 6-second failure hang-up.
     */
    private var startDeduct: Boolean = false
    /**
     * Count of completed heartbeat intervals, sent with every heartbeat, including those before
     * the timer starts, where it is 0.
     */
    private var intervalIndex = 0
    /**
     * 截图
     */
    override fun onCallback(rawData: ByteArray?, videoWidth: Int, videoHeight: Int) {
        // Clears the capture flag first so each trigger yields a single frame.
        mIVideoSource?.setCapture(false)
        if (CaPreferenceHelper.user_type() == 2) {
            // Only user_type 2 saves shots: the NV21 frame becomes a bitmap and is saved as PNG
            // under the image path off the main thread. copyScreen then receives the file name
            // plus the type from getUrlEndType with dashes removed.
            fileName = "${callOrderBean?.orderId}-${callOrderBean?.userId}-${callOrderBean?.otherUserId}-${System.currentTimeMillis()}"
            ThreadHelper.getInstance().execute {
                val bt = CaNV21ToBitmap.nv21ToBitmap(rawData, videoWidth, videoHeight)
                bt?.let { it ->
                    val path = PathUtil.getInstance().imagePath.absolutePath + File.separator + fileName + ".png"
                    ImageUtils.save(it, path, Bitmap.CompressFormat.PNG)
                    try {
                        if (FileUtils.isFileExists(path)) {
                            CaCallUtils.getInstance().copyScreen(this, path, "$fileName${MediaUtils.getUrlEndType(path).replace("-", "")}", null)
                        }
                    } catch (e: IOException) {
                        // An IOException from the copy is only logged, and the call continues.
                        log_txt?.append("芥黄异常 catch 并没有关闭->")
                    }
                }
            }
        }
    }

    /**
     * 获取截图开关与间隔
     */
    private var isProp: Boolean = false
    /**
     * A nonzero a enables screenshots; a non-empty b is read as seconds, so "60" gives 60000 ms. A
     * request error leaves isProp false.
     */
    private fun prop() {
        pornPresenter.prop(object : SimpleCallBack<CaPropBean?>() {
            override fun onSuccess(propBean: CaPropBean?) {
                propBean?.let {
                    isProp = it.a != 0
                    if (!TextUtils.isEmpty(propBean.b)) {
                        COPY_SCREEN_TIME = Integer.parseInt(propBean.b) * 1000
                    }
                }
            }

            override fun onError(e: ApiException) {}
        })
    }

    /**
     * 查询用户余额
     */
    private fun query_user_balance() {
        log_txt?.append("调用查询余额接口 account_own() ->")
        presenter.account_own(object : SimpleCallBack<String?>() {
            // The balance is stored and checked again; the call is joined if it now covers the
            // price, and otherwise the page closes. A request error also closes it.
            override fun onSuccess(balance: String?) {
                // A null balance keeps the stored value before the check is rerun.
                balance?.let { callOrderBean?.balance = it }
                checkBalanceDeficiency()
                if (isBalanceDeficiency) {
                    realJoinChannel()
                } else {
                    finish()
                }
            }

            override fun onError(e: ApiException) {
                finish()
            }
        })
    }


    /**
     * 校验订单
     */
    fun validOrder(orderId: String?) {
        // Called when the callee accepts. A failed request shows a toast and finishes; a null
        // order does nothing, so ringing continues until the countdown ends.
        log_txt?.append("接收方开始校验订单 validOrder() ->")
        orderPresenter.valid_order(orderId, object : SimpleCallBack<CallOrderBean?>() {
            override fun onError(e: ApiException) {
                ThreadUtils.runOnUiThread { ToastUtils.showShort("订单校验失败") }
                log_txt?.append("校验订单 onError（） finish() ->")
                finish()
            }

            override fun onSuccess(orderBean: CallOrderBean?) {
                orderBean?.let {
                    //被叫方用户 需要判断 用户余额
                    if (CaPreferenceHelper.user_type() == 1) {
                        //余额充足 进入频道
                        if (isBalanceDeficiency) {
                            log_txt?.append("接收方（用户），校验订单success，余额充足 ->")
                            realJoinChannel()
                        } else {//余额不足 再查询一次
                            log_txt?.append("接收方（用户），校验订单success，余额不足，再次查询余额 ->")
                            query_user_balance()
                        }
                    } else {//直接加入
                        realJoinChannel()
                    }
                }
            }
        })
    }

    fun realJoinChannel() {
        // Reached from network callbacks, so the avatar cover is hidden on the UI thread before
        // joining.
        runOnUiThread { findViewById<ImageView>(R.id.iv_avatar_bg).visibility = View.GONE }
        joinChannel()
    }

    private var isFinish: Boolean = false
    override fun finish() {
        // isFinish is set first so bus events and onUserOffline arriving during teardown are
        // ignored. The cleanup can run more than once, because the close button calls finish()
        // again when isFinish is already set.
        isFinish = true
        log_txt?.append("finish() ->")
        callTimerUtils.disposeInterval()
        callTimerUtils.dispose30()
        callTimerUtils.dispose6()
        CaCallCounter.getInstance().reset()
        CaAgoraHelper.getInstance().restStreamId()
        CaMediaPlayerUtils.getInstance().releaseVoice()
        AliOssService.getInstance().cancelRequest()
        svgImageView?.clearsAfterStop
        svgImageView?.stopAnimation()
        // Leaves the channel last, after timers, counter, stream id, media, upload and gift
        // animation are stopped.
        deInitUIAndEvent()
        super.finish()
    }

    /**
     * 本端加入频道成功
     */
    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        // Acts only for the callee (otherUserId is own id). It stops ringing and opens a 6-second
        // window that hangs up with "connection failed" if remote video has not started billing by
        // then, then switches the UI to in-call.
        log_txt?.append("onJoinChannelSuccess() channel:$channel ,uid :$uid->")
        callOrderBean?.let { it ->
            if (it.otherUserId == CaPreferenceHelper.userIdStr()) {
                callTimerUtils.dispose30()
                callTimerUtils.dispose6()
                CaMediaPlayerUtils.getInstance().releaseVoice()
                callTimerUtils.startIntervalJoin6(6) { count ->
                    if (count <= 0 && !startDeduct) {
                        log_txt?.append("接收方进入频道6秒没有开始扣费，挂断->")
                        runOnUiThread { ToastUtils.showShort("通话连接失败") }
                        onCallHangUp(false)
                    }
                }
                runOnUiThread {
                    findViewById<RelativeLayout>(R.id.control_panel).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_time_close).visibility = View.VISIBLE
                    findViewById<View>(R.id.mask).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.layout_info).visibility = View.GONE
                }
            }
        }
    }

    /**
     * 有对方角色加入频道时
     */
    override fun onUserJoined(uid: Int, elapsed: Int) {
        // Caller-side counterpart of onJoinChannelSuccess. A join after remote video has been seen
        // is ignored, and for the callee this callback does nothing.
        if (mRemoteUid != -1) {
            return
        }
        log_txt?.append("onUserJoined() $uid->")
        callOrderBean?.let { it ->
            if (it.userId == CaPreferenceHelper.userIdStr()) {
                callTimerUtils.dispose30()
                callTimerUtils.dispose6()
                CaMediaPlayerUtils.getInstance().releaseVoice()
                callTimerUtils.startIntervalJoin6(6) { count ->
                    if (count <= 0 && !startDeduct) {
                        log_txt?.append("拨打方，进入频道6秒没有开始扣费，挂断->")
                        runOnUiThread { ToastUtils.showShort("通话连接失败") }
                        onCallHangUp(false)
                    }
                }
                runOnUiThread {
                    findViewById<RelativeLayout>(R.id.control_panel).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_time_close).visibility = View.VISIBLE
                    findViewById<View>(R.id.mask).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.layout_info).visibility = View.GONE
                }
            }
        }
    }

    /**
     * 有对方角色离开频道时
     */
    override fun onUserOffline(uid: Int, reason: Int) {
        // Any remote user leaving ends the call unless finishing is already under way; uid is not
        // compared with mRemoteUid.
        if (!isFinish) {
            log_txt?.append("onUserOffline() $uid->")
            onCallHangUp(false)
        }
    }

    private fun order_5(status: Int) {
    }

    /**
     * 远端状态
     */
    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        // Runs once, on the first remote frame in decoding state 2. The uid is stored before the
        // UI post so setupRemoteVideo reads it, the ring timers stop, and heartbeat 6 starts
        // billing together with the duration timer.
        if (mRemoteUid == -1 && state == 2) {//远端视频状态-解码
            log_txt?.append("onRemoteVideoStateChanged() userId:$uid ,state:$state->")
            mRemoteUid = uid
            callTimerUtils.dispose30()
            callTimerUtils.dispose6()
            // Only user_type 2 fetches screenshot config and has the report button hidden and
            // disabled.
            if (CaPreferenceHelper.user_type() == 2) {
                prop()//获取截图配置
            }
            runOnUiThread {
                if (CaPreferenceHelper.user_type() == 2) {
                    findViewById<ImageView>(R.id.video_menu_report).visibility = View.GONE
                    findViewById<ImageView>(R.id.video_menu_report).isEnabled = false
                }
                findViewById<LinearLayout>(R.id.layout_menu).visibility = View.VISIBLE
                findViewById<CallTextRecyclerView>(R.id.log_recycler_view).visibility = View.VISIBLE
                // 本地大小窗口置换
                findViewById<CallVideoView>(R.id.videoChatView).swapLocalRemoteDisplay()
                // 对方视频显示到大窗口
                findViewById<CallVideoView>(R.id.videoChatView).setupRemoteVideo(rtcEngine, mRemoteUid)
            }
            startDeduct = true
            CaNettyHelper.getInstance().sendVideoDataToServer(callOrderBean?.orderId, 6, intervalIndex);//开始计费
            callTimerUtils.startCallTimer(this)
            log_txt?.append("发送心跳 6 ，开启计费倒计时->")
        }
    }

    /**
     * 接收对方数据流消息
     */
    override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray) {
        // Payload is UTF-8 JSON. Type a=0 is a text line and a=1 a gift, whose non-empty giftSvg
        // also plays; a=2 is the peer's mask state. Parse failures are silently dropped.
        val body = String(data, Charsets.UTF_8)
        try {
            val msgModel = JSON.parseObject(body, CaCallMsgModel::class.java)
            runOnUiThread {
                if (msgModel.a == 0) {
                    findViewById<CallTextRecyclerView>(R.id.log_recycler_view).logI(msgModel)
                } else if (msgModel.a == 1) {//礼物
                    findViewById<CallTextRecyclerView>(R.id.log_recycler_view).logI(msgModel)
                    msgModel.c?.let {
                        if (!TextUtils.isEmpty(it.giftSvg)) {
                            playerSVGA(it.giftSvg)
                        }
                    }
                } else if (msgModel.a == 2) {//遮罩
                    // Only d equal to "0" unmasks; any other value, null included, masks the
                    // remote view.
                    findViewById<CallVideoView>(R.id.videoChatView).remoteMask(msgModel.d != "0")
                }
            }
        } catch (pe: Exception) {
        }
    }

    /**
     * method 充值结束
     */
    @BusUtils.Bus(tag = "ref_diamonds")
    fun onRefDiamonds(balance: String) {
        //更新order表中 Balance；
        callOrderBean?.balance = balance
        //更新礼物弹框
        dialogSendGift?.let {
            // The stored balance is always updated, but the gift dialog is refreshed only while it
            // is showing.
            if (it.isShowing) {
                runOnUiThread { dialogSendGift?.setDiamonds(balance) }
            }
        }
    }

    override fun onRetryBtnClick() {}
    override fun initData() {}
    override fun useEventBus(): Boolean {
        return true
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun getStubView(): ViewStub {
        // Supplies the stub into which the gift SVGA view is inflated.
        return findViewById<ViewStub>(R.id.view_stub_svg)
    }

    override fun initListener() {
        super.initListener()
        // Once the call is connected, the timer label doubles as a hang-up button and always
        // counts as a user hang-up.
        findViewById<TextView>(R.id.tv_time_close).setOnClickListener {
            log_txt?.append("点击 tv_time_close左上角关闭按钮->")
            onCallHangUp(true)
        }
        findViewById<ImageView>(R.id.btn_mute_video).setOnClickListener {
            log_txt?.append("点击 btn_mute_video蒙眼按钮->")
            // Both mute buttons hide the beauty panel before toggling.
            findViewById<BeautyControlView>(R.id.fu_view).visibility = View.GONE
            muteLocalVideoStream()
        }
        findViewById<ImageView>(R.id.btn_mute_audio).setOnClickListener {
            log_txt?.append("点击 btn_mute_audio停止发送音频流按钮->")
            findViewById<BeautyControlView>(R.id.fu_view).visibility = View.GONE
            muteLocalAudioStream()
        }
        //关闭
        addDisposable(RxView.clicks(findViewById<TextView>(R.id.btn_call_close))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // throttleFirst drops taps within one second of the last. If finishing is
                    // already under way, the tap just repeats finish().
                    log_txt?.append("点击 btn_call_close关闭按钮->")
                    if (isFinish) {
                        log_txt?.append("isFinish:$isFinish->")
                        finish()
                    } else {
                        onClickClose()
                    }
                })
        //接听
        addDisposable(RxView.clicks(findViewById<TextView>(R.id.btn_accept_answer))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Accepting only validates the order; joining happens in validOrder's
                    // callbacks.
                    validOrder(callOrderBean?.orderId)
                })
        //举报
        addDisposable(RxView.clicks(findViewById<ImageView>(R.id.video_menu_report))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Reports the peer; a missing otherUserId becomes 0, while a non-numeric one
                    // throws on toLong.
                    dialogReport = DialogReportCa(this, callOrderBean?.otherUserId?.toLong() ?: 0L)
                    dialogReport.show()
                })
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        super.initView()
        // Binds the beauty panel to the renderer's face-beauty module.
        findViewById<BeautyControlView>(R.id.fu_view).setFaceBeautyManager(fuRenderer.getFaceBeautyModule())

        // RxPermissions emits true only if all three permissions are granted. A denial calls
        // onCallHangUp(false), which with no remote video simply finishes.
        findViewById<CallVideoView>(R.id.videoChatView).initLocalVideoView(this)
        //申请权限，拒绝则挂断
        RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .subscribe(Consumer<Boolean> { aBoolean ->
                    if (aBoolean) {
                        initUIAndEvent()
                    }else{
                        onCallHangUp(false)
                    }
                })
    }

    override fun onLocalVideoStateChanged(localVideoState: Int, error: Int) {
        when (localVideoState) {
            // Only state 1 is handled; it hides the avatar cover over the local preview.
            1 -> runOnUiThread { findViewById<ImageView>(R.id.iv_avatar_bg).visibility = View.GONE }
        }
    }

    override fun onCameraChangeRequested() {
        videoManager.switchCamera()
        // Maps the manager's facing to the renderer's: 1 becomes 0 and anything else becomes 1,
        // passed along with the camera orientation.
        val facing = if (videoManager.facing == 1) 0 else 1
        fuRenderer.onCameraChanged(facing, videoManager.cameraOrientation)
    }

    override fun createPresenter(): UserInfoPre {
        // Provides call_finish and account_own, reached through presenter.
        return UserInfoPre()
    }

    /**
     * Back presses are ignored, so the page closes only through the buttons or call events.
     */
    override fun onBackPressedSupport() {}

}
