/*
 * Runs one side of a one-to-one voice call for callOrderBean, as caller when the order's userId
 * matches the local user and as callee otherwise. Once permissions are granted it registers as the
 * RTC event handler. The caller joins at once with a looping ring mix, the callee plays a ringtone
 * until accepting, and both run a 30-count countdown for unanswered calls. The first remote audio
 * start marks the call connected and starts the call timer, whose ticks send heartbeats. Every
 * exit reports a numeric state through CaNettyHelper and ends in the overridden finish, and bus
 * messages can also end the call.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.faceunity.nama.utils.ThreadHelper
import com.jakewharton.rxbinding2.view.RxView
import com.pets.common.utils.DateTimeUtils
import com.pets.common.utils.DrawableUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabase.CaRtcEngineEventHandler
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.cadialog.DialogCommCa
import com.mitara.pro_constellation.cahelper.CaAgoraHelper
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.camodel.CaCallMsgModel
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.cautils.CaCallTimerUtils
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaMediaPlayerUtils
import com.mitara.pro_constellation.cautils.CaNIMUtils
import com.mitara.pro_constellation.heartbeat.CaCallCounter
import com.mitara.pro_constellation.heartbeat.CaNettyHelper
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.agora.rtc.Constants
import kotlinx.android.synthetic.main.activity_voice_call.*

import java.util.concurrent.TimeUnit

class VoiceCallActivity : CallViewActivity(), CaCallTimerUtils.CallTimeCallBack, CaRtcEngineEventHandler,
    CaCallTimerUtils.CallCountDown6CallBack {
    /**
     * Heartbeat period in milliseconds (30 000). onCallIntervalTime divides the elapsed call time
     * by it to get heartbeatCount and sends a heartbeat on each exact multiple.
     */
    private var ONLINE_TIME = 1000 * 30
    private val callTimerUtils by lazy { CaCallTimerUtils() }
    /**
     * Number of whole heartbeat periods elapsed, sent along with every status report to the
     * server.
     */
    private var heartbeatCount = 0
    /**
     * Set by the first onCallHangUp, so later calls from the button, a remote offline event or a
     * server push return without reporting a second time.
     */
    private var endCall = false
    /**
     * Last value from onCallCountdown. onClickClose lets the caller cancel only once it has
     * dropped to 22 or below.
     */
    private var autoCloseTime = 0

    /**
     * Stays -1 until the first remote audio start. onClickClose, onUserJoined,
     * onRemoteAudioStateChanged and onCallHangUp use it to tell a connected call from a ringing
     * one.
     */
    var mRemoteUid = -1
    /**
     * Set together with mRemoteUid. When it is true, onCallHangUp reports the connected-call
     * states and opens EndOfCallActivity.
     */
    private var startDeduct = false

    //本地是否拒绝接听
    private var nettyHangUp = false
    private val TAG = VoiceCallActivity::class.java.simpleName

    override fun getLayoutId(): Int {
        return R.layout.activity_voice_call
    }

    /**
     * Fills the header from the order. The caller sees the target's avatar and nickname with a
     * grey hang-up icon. The callee sees the inviter's details, the invitation text and the accept
     * button.
     */
    @SuppressLint("CheckResult")
    override fun initView() {
        //初始化通话对象
        callOrderBean?.let {
            if (it.userId == CaPreferenceHelper.userIdStr()) {
                //我主动呼叫
                DrawableUtils.setDrawableTop(btn_call_close, this@VoiceCallActivity, R.mipmap.ca_icon_shipin_guaduo_gary)
                CaGlideUtils.getInstance()
                    .loadImages(this@VoiceCallActivity, iv_avatar_bg, it.targetAvatar, R.mipmap.ca_ic_default_avatar)
                CaGlideUtils.getInstance()
                    .loadImages(this@VoiceCallActivity, iv_avatar, it.targetAvatar, R.mipmap.ca_ic_default_avatar)
                tv_nickname.text = it.targetNickname
            } else {
                //收到通话邀请
                CaGlideUtils.getInstance()
                    .loadImages(this@VoiceCallActivity, iv_avatar_bg, it.avatar, R.mipmap.ca_ic_default_avatar)
                CaGlideUtils.getInstance()
                    .loadImages(this@VoiceCallActivity, iv_avatar, it.avatar, R.mipmap.ca_ic_default_avatar)
                tv_nickname.text = it.nickname
                tv_call_type.text = "邀请你语音通话"
                btn_accept_answer.visibility = View.VISIBLE
            }
        }

        // The RTC setup in initUIAndEvent runs only if all three permissions are granted. On
        // denial the screen keeps its ringing layout with no channel and no countdown.
        RxPermissions(this).request(
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"
        )
            .subscribe { granted ->
                if (granted) {
                    initUIAndEvent()
                }
            }
    }


    /**
     * Both buttons are throttled to one click per second, so a double tap cannot run the close or
     * accept path twice. The subscriptions are tracked through addDisposable.
     */
    override fun initListener() {

        //礼物
        video_menu_gift.setOnClickListener {
            openSendGigDialog(2)
        }

        //挂断
        addDisposable(RxView.clicks(btn_call_close).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onClickClose()
            })

        //接听
        addDisposable(RxView.clicks(btn_accept_answer).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { earTvClick() })
    }


    /**
     * Once remote audio has started, the click ends the connected call as a local hang-up. Before
     * that, the caller may cancel only after the countdown reaches 22, which is 8 counts after the
     * start value of 30, matching the toast. A callee declining stops the countdown, reports state
     * 3 and closes. With no order the screen just closes.
     */
    private fun onClickClose() {
        if (mRemoteUid != -1) {
            onCallHangUp(true)
        } else {
            callOrderBean?.let {
                if (it.userId == CaPreferenceHelper.userIdStr()) {
                    if (autoCloseTime <= 22)
                        clickHangUp()
                    else
                        ToastUtils.showShort("视频/语音呼叫后，8秒才能挂断哦~")
                } else {
                    callTimerUtils.dispose30()
                    CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 3, heartbeatCount)
                    finish()
                }
            } ?: finish()
        }

    }


    //取消
    private fun clickHangUp() {
        // Caller-side cancel before connection: it stops the countdown, reports state 2, sends an
        // IM call message with type 1, then closes.
        callOrderBean?.let {
            callTimerUtils.dispose30()
            CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 2, heartbeatCount)
            //发送消息
            CaNIMUtils.sendCallImMessage(callOrderBean, "已取消", 1)
            finish()
        }
    }


    /**
     * Every exit path ends here. It stops both timers, releases the ringtone player, resets the
     * Agora stream id, leaves the channel, detaches this handler and stops the ring mix before the
     * normal finish. Detaching the handler keeps later RTC callbacks away from the closing
     * activity.
     */
    override fun finish() {
        callTimerUtils.disposeInterval()
        callTimerUtils.dispose30()
        CaMediaPlayerUtils.getInstance().releaseVoice()
        CaAgoraHelper.getInstance().restStreamId()
        worker.leaveChannel()
        // Remove RtcEngine event handler
        engineEventHandler.setRtcEventHandler(null)
        rtcEngine.stopAudioMixing()
        super.finish()
    }


    override fun onRetryBtnClick() {

    }


    /**
     * Receives the ringing countdown that starts at 30. At 0 the caller gets a no-answer toast,
     * reports state 2 and sends an IM message with type 3, and either side then closes. From 22
     * down, the hang-up icon switches from grey to normal, the same point at which onClickClose
     * starts accepting a caller's cancel.
     */
    override fun onCallCountdown(countdown: Int) {
        autoCloseTime = countdown
        if (countdown <= 0) {
            callTimerUtils.dispose30()
            callOrderBean?.let {
                if (it.userId == CaPreferenceHelper.userIdStr()) {
                    ToastUtils.showShort("对方无应答")
                    CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 2, heartbeatCount)
                    //发送消息
                    CaNIMUtils.sendCallImMessage(callOrderBean, "对方无应答", 3)
                }

            }
            finish()
        }
        if (countdown <= 22) {
            DrawableUtils.setDrawableTop(
                btn_call_close, this@VoiceCallActivity,
                R.mipmap.ca_icon_shipin_guaduo
            )
        }
    }

    /**
     * 语音接听
     */
    private fun earTvClick() {
        // Callee accepts. Stopping the ringing countdown first keeps it from closing the screen
        // after the join; joinChannel then reports state 1 and joins.
        callOrderBean?.let {
            callTimerUtils.dispose30()
            joinChannel()
        } ?: finish()

    }


    /**
     * An exception from the role change is swallowed so setup continues. The caller joins right
     * away and loops the bundled track through audio mixing. The callee only plays a ringtone on a
     * background thread and joins later from earTvClick. Both sides then start the 30-count
     * countdown with this activity as its callback.
     */
    private fun initEngineAndJoinChannel() {
        try {
            worker.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        } catch (e: Exception) {
            //忽略异常
        }

        callOrderBean?.let {
            if (it.userId == CaPreferenceHelper.userIdStr()) {
                joinChannel()
                rtcEngine.startAudioMixing("/assets/phobos.mp3", true, true, 3)
            } else {
                ThreadHelper.getInstance().execute(Runnable {
                    CaMediaPlayerUtils.getInstance().playerVoice() })
            }
        }
        callTimerUtils.startCallCountdown30(30, this)
    }

    /**
     * The handler is registered before any join, so the join and remote-user callbacks reach this
     * activity.
     */
    private fun initUIAndEvent() {
        engineEventHandler.setRtcEventHandler(this)
        initEngineAndJoinChannel()
    }

    /**
     * Reports state 1, then joins the channel named by the order id, using the local user id
     * converted to Int as the uid.
     */
    private fun joinChannel() {
        callOrderBean?.let {
            CaNettyHelper.getInstance()
                .sendVideoDataToServer(it.orderId, 1, heartbeatCount)
            worker.joinChannel(it.orderId, CaPreferenceHelper.userId().toInt())
        }
    }

    /**
     * Any remote departure ends the call as a remote hang-up (hangup = false), whatever the uid or
     * reason.
     */
    override fun onUserOffline(uid: Int, reason: Int) {
        onCallHangUp(false)
    }

    /**
     * Tick of the running call timer with elapsed milliseconds. For example, at 90 000
     * heartbeatCount becomes 3 and 90 000 % 30 000 is 0, so a heartbeat goes out; at 95 000 the
     * count stays 3 and nothing is sent. While CaCallCounter's count is 2 or less, each heartbeat
     * increments it and reports state 7. Once the count exceeds 2, the call reports state 10 and
     * hangs up. The clock label is refreshed on every tick.
     */
    override fun onCallIntervalTime(time: Long?) {
        time?.let {
            heartbeatCount = (time / ONLINE_TIME).toInt()
            if (time != 0L && time % ONLINE_TIME == 0L) {
                Log.i(TAG, "30秒發送一次視頻心跳")
                callOrderBean?.let {
                    if (CaCallCounter.getInstance().countNumber > 2) {
                        CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 10, heartbeatCount)
                        onCallHangUp(false)
                    } else {
                        CaCallCounter.getInstance().incrementAndGet()
                        CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 7, heartbeatCount)
                    }
                }
            }
        }
        runOnUiThread { tv_time.text = DateTimeUtils.formatMillSecondClock(time) }
    }

    /**
     * Runs at most once, guarded by endCall. Before remote audio has started it only closes. Once
     * deduction has started, the state depends on who ends the call and on this side's role. A
     * local hang-up sends 8 from the caller and 9 from the callee, and a remote end sends the
     * reverse. Then EndOfCallActivity opens with the order. Without deduction, the caller reports
     * 4 and the callee 5.
     */
    private fun onCallHangUp(hangup: Boolean) {
        if (!endCall) {
            endCall = true
        } else {
            return
        }
        callOrderBean?.let {
            callTimerUtils.disposeInterval()
            if (mRemoteUid != -1) {
                if (startDeduct) {
                    if (hangup) {
                        if (it.userId == CaPreferenceHelper.userIdStr()) {
                            CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 8, heartbeatCount)
                        } else {
                            CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 9, heartbeatCount)
                        }
                    } else {
                        if (it.userId == CaPreferenceHelper.userIdStr()) {
                            CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 9, heartbeatCount)
                        } else {
                            CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 8, heartbeatCount)
                        }
                    }
                    // The order is passed to the summary screen under the key orderBean.
                    val bundle = Bundle()
                    bundle.putParcelable("orderBean", it)
                    ActivityUtils.startActivity(bundle, EndOfCallActivity::class.java)
                    finish()
                } else {
                    if (it.userId == CaPreferenceHelper.userIdStr()) {
                        CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 4, heartbeatCount)
                    } else {
                        CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 5, heartbeatCount)
                    }
                    finish()
                }
            } else {
                finish()
            }
        }

    }

    /**
     * For state 3, an active ringing countdown means the call never connected. In that case the
     * caller sees a refusal toast and sends an IM message with type 2, the callee sees a cancel
     * toast, and the screen closes. After the countdown is disposed, state 3 goes through
     * onCallHangUp as a remote end. State 10 shows a forced-offline toast and also ends the call
     * as a remote end.
     */
    private fun nettyCallHangUp(videoState: String) {
        if (videoState == "3") {
            if (callTimerUtils.disposable30 != null && !callTimerUtils.disposable30!!.isDisposed) {
                callOrderBean?.let {
                    if (it.userId == CaPreferenceHelper.userIdStr()) {
                        runOnUiThread { ToastUtils.showShort("对方已拒绝") }
                        //发送消息
                        CaNIMUtils.sendCallImMessage(callOrderBean, "对方已拒绝", 2)
                    } else {
                        runOnUiThread { ToastUtils.showShort("对方已取消") }
                    }
                }
                finish()
            } else {
                onCallHangUp(false)
            }
        } else if (videoState == "10") {
            runOnUiThread { ToastUtils.showShort("系统检测到当前账号存在违规操作，已被管理员强制下线") }
            onCallHangUp(false)
        }
    }

    /**
     * Back press does nothing, so the call can only be left through the buttons, the timers, or
     * server and RTC events.
     */
    override fun onBackPressedSupport() {

    }

    override fun useEventBus(): Boolean {
        return true

    }

    //接收通话信息
    @BusUtils.Bus(tag = "call_bus")
    fun onBusCall(state: String) {
        // The payload is not read; any call_bus message is handled as state 3.
        onBusNettyMsg("3")
    }

    @BusUtils.Bus(tag = "ref_diamonds")
    fun onRefDiamonds(balance: String) {
        callOrderBean?.balance = balance
        dialogSendGift?.let {
            if (it.isShowing) {
                runOnUiThread {
                    dialogSendGift?.setDiamonds(balance)
                }
            }
        }
    }

    //处理服务器推送的通话状态
    private fun callCover(videoState: String) {
        // States 3 and 10 share nettyHangUp, so only the first of them reaches nettyCallHangUp and
        // repeats are dropped. State 8 opens a top-up dialog whose confirm button opens
        // PurseActivity, and state 9 opens a notice dialog with the same action. All other states
        // are ignored.
        if (videoState == "3") {
            if (!nettyHangUp) {
                nettyHangUp = true
                nettyCallHangUp(videoState)
            }
        } else if (videoState == "8") {
            runOnUiThread {
                DialogComm2Ca(this, "通话余额不足，请及时充值", "取消", "去充值",
                    View.OnClickListener { v: View? -> PurseActivity.startActivity(null) })
            }
        } else if (videoState == "9") {
            DialogCommCa(this, "涉黄提示", View.OnClickListener { v: View? ->
                PurseActivity.startActivity(
                    null
                )
            })
        } else if (videoState == "10") {
            if (!nettyHangUp) {
                nettyHangUp = true
                nettyCallHangUp(videoState)
            }
        }
    }

    @BusUtils.Bus(tag = "call_invitation")
    fun onBusNettyMsg(state: String) {
        // Both roles pass the state to callCover unchanged. With no order the message is dropped.
        callOrderBean?.let {
            if (it.userId == CaPreferenceHelper.userIdStr()) {
                callCover(state)
            } else {
                callCover(state)
            }
        }
    }

    override fun createPresenter(): UserInfoPre {
        return UserInfoPre()
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun initData() {

    }

    /**
     * Decodes the stream bytes as JSON into CaCallMsgModel on the UI thread. When a is 1 and c is
     * non-null with a non-empty giftSvg, the animation plays through playerSVGA. The catch drops
     * any message that fails to parse.
     */
    override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray) {
        runOnUiThread(Runnable {
            LogUtils.i(String(data))
            try {
                val callMsgModel = JSON.parseObject(String(data), CaCallMsgModel::class.java)
                if (callMsgModel.a == 1) {
                    val gift = callMsgModel.c
                    if (null != gift && !TextUtils.isEmpty(gift.giftSvg)) {
                        playerSVGA(gift.giftSvg)
                    }
                }
            } catch (e: Exception) {
                //消息解析失败时忽略
            }

        })
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {

    }

    /**
     * Only acts while mRemoteUid is still -1. It stops the ringing countdown and switches to the
     * in-call layout. The caller gets the gift button and stops the ring mix, while the callee
     * releases the ringtone and hides the accept button. mRemoteUid is not set here, so deduction
     * and the call timer wait for remote audio.
     */
    override fun onUserJoined(uid: Int, elapsed: Int) {
        if (mRemoteUid != -1) return
        callTimerUtils.dispose30()
        runOnUiThread {
            tv_call_type.visibility = View.GONE
            textView2.visibility = View.GONE
            layout_time.visibility = View.VISIBLE
            btn_call_close.text = "挂断"
            DrawableUtils.setDrawableTop(
                btn_call_close, this@VoiceCallActivity,
                R.mipmap.ca_icon_shipin_guaduo
            )
            callOrderBean?.let {
                if (it.userId == CaPreferenceHelper.userIdStr()) {
                    video_menu_gift.visibility = View.VISIBLE
                    rtcEngine.stopAudioMixing()
                } else {
                    CaMediaPlayerUtils.getInstance().releaseVoice()
                    btn_accept_answer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The first remote audio state of 1 marks the call as connected. It stores the uid, sets
     * startDeduct, reports state 6 and starts the call timer that drives onCallIntervalTime. Later
     * changes return early because mRemoteUid is no longer -1.
     */
    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        if (mRemoteUid != -1) return
        if (state == 1) {
            callTimerUtils.dispose30()
            mRemoteUid = uid
            callOrderBean?.let {
                startDeduct = true
                CaNettyHelper.getInstance().sendVideoDataToServer(it.orderId, 6, heartbeatCount)
                callTimerUtils.startCallTimer(this)
            }
        }
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {

    }

    override fun onLocalVideoStateChanged(localVideoState: Int, error: Int) {

    }

    override fun onLocalAudioStateChanged(state: Int, error: Int) {

    }

    /**
     * Supplies view_stub_svg as the stub view requested by the base class.
     */
    override fun getStubView(): ViewStub {
        return findViewById(R.id.view_stub_svg)
    }

}
