/*
 * Abstract base for the video-call screen: it sets up the window and layout, wires the in-call
 * controls (camera switch, chat input, beauty panel, gift dialog) and fills the header from
 * callOrderBean. initView picks the role by comparing the order's userId with the stored user id.
 * The local user's own id shows the target's avatar and name. Any other id shows the caller's,
 * plus an accept button. For user types other than 2 it runs the balance check, which may open a
 * recharge dialog that onDestroy dismisses. Subclasses supply onCameraChangeRequested.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import android.hardware.Camera
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.jakewharton.rxbinding2.view.RxView
import com.pets.common.utils.DrawableUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.cahelper.CaAgoraHelper
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.camodel.CaCallMsgModel
import com.mitara.pro_constellation.camodel.CaCallMsgUserModel
import com.mitara.pro_constellation.cautils.CaCurrencyUtils
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.framework.agora.processor.media.data.VideoCaptureConfigInfo
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity

import kotlinx.android.synthetic.main.activity_video_call.*

import java.math.BigDecimal
import java.util.concurrent.TimeUnit

abstract class CallBaseActivity : CallViewActivity() {
    /**
     * Holds the recharge dialog created by checkBalanceDeficiency; it stays null when balance is
     * sufficient or the check is skipped.
     */
    var dialog: DialogComm2Ca? = null
    /**
     * Starts true, so when the check is skipped (the caller side, or user type 2) the user counts
     * as having enough balance.
     */
    var isBalanceDeficiency = true
    /**
     * Acts only on the receiving side, where the order's userId differs from the stored id. The
     * flag stays true only when balance is strictly greater than price. For example, balance "10"
     * and price "10" is not greater, so it sets false and opens the dialog. If either value fails
     * to parse as a BigDecimal, the catch finishes the activity.
     */
    fun checkBalanceDeficiency() {
        try {
            if (callOrderBean?.userId != CaPreferenceHelper.userIdStr()) {
                isBalanceDeficiency = when {
                    CaCurrencyUtils.greaterThan(BigDecimal(callOrderBean?.balance), BigDecimal(callOrderBean?.price)) -> true
                    else -> {
                        // The dialog shows at once; it is kept in the field so onDestroy can
                        // dismiss it if it is showing.
                        dialog = DialogComm2Ca(this@CallBaseActivity, "当前余额不足", "取消", "去充值",
                                View.OnClickListener {
                                    PurseActivity.startActivity(null, this@CallBaseActivity)
                                })
                        false
                    }
                }
                // Appends to the debug log only on the receiving side, after the flag is set.
                log_txt?.append("接收端是用户，开始检查,余额是否充足:$isBalanceDeficiency->")
            }
        } catch (e: Exception) {
            finish()
        }
    }

    /**
     * Besides returning the layout, this applies window settings. With ADJUST_PAN the window pans
     * instead of resizing when the keyboard opens, so the video area keeps its size.
     * STATE_ALWAYS_HIDDEN keeps the keyboard closed on entry.
     */
    override fun getLayoutId(): Int {
        // set the activity's softInputMode
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // set the status bar color of the activity
        BarUtils.transparentStatusBar(this)
        return R.layout.activity_video_call
    }

    /**
     * Builds a new config on each access: full screen width and height, 30 fps, front camera, NV21
     * frames delivered as byte arrays.
     */
    val videoCaptureConfigInfo: VideoCaptureConfigInfo
        get() {
            val info = VideoCaptureConfigInfo()
            info.videoCaptureWidth = ScreenUtils.getScreenWidth()// 视频宽
            info.videoCaptureHeight = ScreenUtils.getScreenHeight()// 视频高
            info.videoCaptureFps = 30// 视频帧率
            info.cameraFace = Camera.CameraInfo.CAMERA_FACING_FRONT// 前置
            info.videoCaptureFormat = VideoCaptureConfigInfo.CaptureFormat.NV21// 图像格式
            info.videoCaptureType = VideoCaptureConfigInfo.CaptureType.BYTE_ARRAY// 图像数据类型
            return info
        }

    /**
     * The chat box and beauty panel are mutually exclusive: opening one hides the other. Camera
     * switch, gift and touches on layout_child close both and hide the keyboard.
     */
    override fun initListener() {
        videoChatView.initRemoteVideo()
        // 切换摄像头
        btn_switch_camera.setOnClickListener {
            layout_send_msg.visibility = View.GONE
            fu_view.visibility = View.GONE
            KeyboardUtils.hideSoftInput(this)
            onCameraChangeRequested()
        }
        // 显示聊天框
        video_menu_send_message.setOnClickListener {
            // 显示聊天框
            fu_view.visibility = View.GONE
            layout_send_msg.apply {
                if (visibility == View.VISIBLE) visibility = View.GONE else visibility = View.VISIBLE
            }
        }
        // 显示美颜
        video_menu_beauty.setOnClickListener {
            layout_send_msg.visibility = View.GONE
            KeyboardUtils.hideSoftInput(this)
            fu_view.apply {
                if (visibility == View.GONE) visibility = View.VISIBLE else visibility = View.GONE
            }
        }
        // 聊天框发送
        addDisposable(RxView.clicks(video_menu_send)
                .throttleFirst(2, TimeUnit.SECONDS)//2秒钟内第一次点击有效
                .subscribe {
                    val str = video_menu_content.text.toString()
                    // Removes every space, not just the ends, so "a b" is sent as "ab". Input made
                    // only of spaces becomes empty: nothing is sent and the text field is left as
                    // typed.
                    val content = str.trim().replace(" ", "")
                    if (!TextUtils.isEmpty(content)) {
                        KeyboardUtils.hideSoftInput(video_menu_content)
                        video_menu_content.setText("")
                        val model = CaCallMsgModel()
                        model.a = 0
                        model.b = CaCallMsgUserModel()
                        model.d = content
                        // sendStreamMessage
                        CaAgoraHelper.getInstance().sendStreamMessage(rtcEngine, model)
                        // After sending through rtcEngine, the same model is shown in the local
                        // log list and the chat box closes.
                        log_recycler_view.logI(model)
                        layout_send_msg.visibility = View.GONE
                    }
                })
        // 礼物
        video_menu_gift.setOnClickListener {
            layout_send_msg.visibility = View.GONE
            fu_view.visibility = View.GONE
            KeyboardUtils.hideSoftInput(this)
            openSendGigDialog(1)
        }
        // Returning false leaves the touch unconsumed, so layout_child still handles it normally.
        layout_child.setOnTouchListener { v, event ->
            layout_send_msg.visibility = View.GONE
            fu_view.visibility = View.GONE
            KeyboardUtils.hideSoftInput(this)
            false
        }
    }

    override fun initView() {
        callOrderBean?.apply {
            // 发起端是自己
            if (userId == CaPreferenceHelper.userIdStr()) {
                // 挂断按钮图标
                DrawableUtils.setDrawableTop(btn_call_close, this@CallBaseActivity, R.mipmap.ca_icon_shipin_guaduo_gary)
                // 显示对方头像
                CaGlideUtils.getInstance().loadImages(this@CallBaseActivity, iv_avatar, targetAvatar, R.mipmap.ca_ic_default_avatar)
                tv_nickname.text = targetNickname
                CaGlideUtils.getInstance().loadImages(this@CallBaseActivity, iv_avatar_bg, targetAvatar, R.mipmap.ca_ic_default_avatar)
            } else {
                // 显示对方头像
                CaGlideUtils.getInstance().loadImages(this@CallBaseActivity, iv_avatar, avatar, R.mipmap.ca_ic_default_avatar)
                CaGlideUtils.getInstance().loadImages(this@CallBaseActivity, iv_avatar_bg, avatar, R.mipmap.ca_ic_default_avatar)
                tv_nickname.text = nickname
                btn_accept_answer.visibility = View.VISIBLE
                btn_mute_video.visibility = View.GONE
                tv_call_type.text = "邀请你视频通话"
            }
            // 禁用自己屏蔽画面
            when (CaPreferenceHelper.user_type()) {
                // This runs after the role branch, so it overrides the mute button visibility set
                // there. User type 2 hides it; any other type shows it and runs the balance check.
                2 -> btn_mute_video.visibility = View.GONE
                else -> {
                    btn_mute_video.visibility = View.VISIBLE
                    checkBalanceDeficiency()
                }
            }
        }
    }

    abstract fun onCameraChangeRequested()
    /**
     * Dismisses the recharge dialog only if it is still showing when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialog?.isShowing == true)
            dialog?.dismiss()
    }

    /**
     * Passes false, so the status bar is not put into light mode.
     */
    override fun setStatusBarLightMode() {
        BarUtils.setStatusBarLightMode(this, false)
    }
}
