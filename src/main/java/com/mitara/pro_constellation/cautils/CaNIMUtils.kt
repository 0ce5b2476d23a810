package com.mitara.pro_constellation.cautils

import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CallOrderBean
import com.mitara.pro_constellation.cabean.CaMsgCheckBean
import com.mitara.pro_constellation.caenums.CaSensitiveEnum
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.cadialog.DialogComm3Ca
import com.mitara.pro_constellation.capresenter.SensitivePre
import com.mitara.pro_constellation.chat_im.business.session.extension.ImCallAttachmentIm
import com.mitara.pro_constellation.chat_im.business.session.extension.ImGiftAttachmentIm
import com.mitara.pro_constellation.chat_im.business.uinfo.ImUserInfoHelper
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Wraps the server-side message check, paid sending and IM sending for one-to-one chats; all
 * requests share one presenter, so cancelRequest() cancels whichever request is pending.
 */
object CaNIMUtils {
    private val sensitivePresenter by lazy { SensitivePre() }

    interface SendMsgCallBack {
        fun onSendMsg()

        fun onSensitive()
    }

    fun cancelRequest() {
        sensitivePresenter.cancelRequest()
    }

    /**
     * Checks a single message; equivalent to passing number = 1.
     */
    fun check(
        sessionId: String,
        message: String,
        caSensitiveEnum: CaSensitiveEnum,
        callBack: SendMsgCallBack,
    ) = check(sessionId, message, 1, caSensitiveEnum, callBack)

    fun check(
        sessionId: String,
        message: String,
        number: Int,
        caSensitiveEnum: CaSensitiveEnum,
        callBack: SendMsgCallBack,
    ) {
        // A session with no mapped user, or user id 0, is rejected with a toast before any request
        // is made.
        val userId = ImUserInfoHelper.getUserId(sessionId)
        if (userId == null || userId == 0L) {
            ThreadUtils.runOnUiThread {
                ToastUtils.showLong("用户信息异常")
            }
            return
        }
        sensitivePresenter.check(userId, message, number, caSensitiveEnum,
            object : SimpleCallBack<CaMsgCheckBean>() {
                override fun onSuccess(data: CaMsgCheckBean) {
                    // Checked in order: a == 1 reports sensitive content and blocks sending;
                    // otherwise b == 1 means a charge is required; otherwise the message is sent
                    // free.
                    if (data.a == 1) {
                        callBack.onSensitive()
                    } else if (data.b == 1) {
                        // When c == 1 the user must confirm the charge in a dialog first;
                        // otherwise the charge is taken without asking.
                        if (data.c == 1) {
                            DialogComm3Ca(
                                ActivityUtils.getTopActivity(),
                                "发送聊天消息，10星光/条",
                                "同意后不在提醒",
                                "取消",
                                "同意",
                            ) {
                                // Confirming charges and sends; cancelling reports the refusal and
                                // leaves callBack uncalled, so the message is not sent.
                                if (it.id == R.id.bt_confirm) {
                                    im_deduction(userId, number, callBack)
                                } else if (it.id == R.id.bt_close) {
                                    im_refuse(number)
                                }
                            }
                        } else {
                            im_deduction(userId, number, callBack)
                        }
                    } else {
                        callBack.onSendMsg()
                    }
                }

                // A failed check shows the error and calls neither callback, so the message is not
                // sent.
                override fun onError(e: ApiException?) {
                    ThreadUtils.runOnUiThread {
                        ToastUtils.showLong(e?.message)
                    }
                }
            })
    }

    /**
     * 扣费发送消息，余额不足（30007）时弹出充值提示
     */
    private fun im_deduction(
        others_user_id: Long,
        number: Int,
        callBack: SendMsgCallBack?,
    ) {
        // onSendMsg runs only after the charge succeeds; a failed charge never sends.
        sensitivePresenter.im_deduction(others_user_id, number,
            object : SimpleCallBack<Any>() {
                override fun onSuccess(data: Any?) {
                    callBack?.onSendMsg()
                }

                override fun onError(e: ApiException?) {
                    ThreadUtils.runOnUiThread {
                        // Code 30007 means the balance is too low: a dialog offers a way to the
                        // top-up screen instead of showing the error text.
                        if (e?.code == 30007) {
                            DialogComm2Ca(
                                ActivityUtils.getTopActivity(),
                                "余额不足", "取消", "去充值") {
                                PurseActivity.startActivity(null)
                            }
                        } else {
                            ToastUtils.showLong(e?.message)
                        }
                    }
                }
            })
    }

    private fun im_refuse(number: Int) {
        // Reports the refused charge; the result is ignored either way.
        sensitivePresenter.im_refuse(number,
            object : SimpleCallBack<Any>() {
                override fun onSuccess(data: Any?) {

                }

                override fun onError(e: ApiException?) {

                }
            })
    }

    fun sendImMessage(sessionId: String, content: String) {
        // An empty session or empty text is dropped silently.
        if (TextUtils.isEmpty(sessionId)) return
        if (TextUtils.isEmpty(content)) return

        // 创建文本消息
        val textMessage = MessageBuilder.createTextMessage(
            sessionId, // 聊天对象的账号
            SessionTypeEnum.P2P, // 聊天类型，单聊或群组
            content
        )
        // 发送消息到服务器和本地数据库存储
        NIMClient.getService(MsgService::class.java).sendMessage(textMessage, true)
    }

    fun sendGiftImMessage(
        msgAccount: String?,
        gift_name: String?,
        gift_url: String?,
        gift_svg: String?,
        gift_number: Int,
    ) {
        if (TextUtils.isEmpty(msgAccount)) return
        var im = ImGiftAttachmentIm()
        im.content = "[礼物消息]"
        im.gift_name = gift_name
        im.gift_url = gift_url
        im.gift_svg = gift_svg
        im.gift_number = gift_number
        // The attachment's content is also used as the custom message's text, so "[礼物消息]" is what
        // appears as the message text.
        val message = MessageBuilder.createCustomMessage(msgAccount,
            SessionTypeEnum.P2P,
            im.content,
            im,
        )
        NIMClient.getService(MsgService::class.java).sendMessage(message, true)
        // Sends the message both to the IM service and to "ref_location_msg", so subscribers can
        // add it to the local list without waiting for the send to finish.
        BusUtils.post("ref_location_msg", message)
    }

    fun sendCallImMessage(
        callOrderBean: CallOrderBean?,
        content: String,
        msg_type: Int,
    ) {
        callOrderBean ?: return
        var im = ImCallAttachmentIm()
        im.call_type = callOrderBean.callType
        im.content = content
        im.msg_type = msg_type
        val message = MessageBuilder.createCustomMessage(
            if (callOrderBean.userId == CaPreferenceHelper.userIdStr()) callOrderBean.targetAccount else callOrderBean.account,
            SessionTypeEnum.P2P,
            im.content,
            im,
        )
        NIMClient.getService(MsgService::class.java).sendMessage(message, true)
        BusUtils.post("ref_location_msg", message)
    }
}
