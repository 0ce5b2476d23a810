/*
 * Base activity for call screens that sets up a call from an order passed in the intent and
 * handles sending gifts during the call. setTitle reads the CallOrderBean, sets window flags,
 * resets call counters and stores the order id. openSendGigDialog uses that bean to work out the
 * recipient and charge the gift. A successful gift then flows into an IM message, an optional log
 * line, an SVGA animation and an RTC stream message. The animation view comes from a
 * subclass-supplied ViewStub that is inflated on first use, so playerSVGA must run initSVGA before
 * loading.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import com.blankj.utilcode.util.NotificationUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.ca_db.CaCallOrderIdCacheManager
import com.mitara.pro_constellation.cabase.CaBaseApplication
import com.mitara.pro_constellation.cabase.CaRtcEngineEventHandler
import com.mitara.pro_constellation.cabean.CaGiftBean
import com.mitara.pro_constellation.cabean.CaSendGiftBean
import com.mitara.pro_constellation.cabean.CallOrderBean
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.cadialog.DialogSendGiftCa
import com.mitara.pro_constellation.cahelper.CaAgoraHelper
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.camodel.CaCallMsgGiftModel
import com.mitara.pro_constellation.camodel.CaCallMsgModel
import com.mitara.pro_constellation.camodel.CaCallMsgUserModel
import com.mitara.pro_constellation.capresenter.GiftPre
import com.mitara.pro_constellation.cautils.CaNIMUtils
import com.mitara.pro_constellation.cawidget.CallTextRecyclerView
import com.mitara.pro_constellation.heartbeat.CaCallCounter
import com.mitara.pro_constellation.heartbeat.CaCallUtils
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.net.MalformedURLException
import java.net.URL

//视频通话基类
abstract class CallViewActivity : AgoraCallBaseActivity(), CaRtcEngineEventHandler {
    /**
     * Text trace of the call setup, created in setTitle if absent and appended to as steps run.
     */
    var log_txt: StringBuffer? = null
    private var parser: SVGAParser? = null
    var svgImageView: SVGAImageView? = null
    /**
     * Root view of the inflated stub; once non-null, initSVGA skips inflating again, since a
     * ViewStub can only be inflated once.
     */
    private var viewStubSvg: View? = null
    /**
     * Subclasses return the stub whose layout holds the view with id svgAImageView.
     */
    abstract fun getStubView(): ViewStub

    /**
     * Inflates the stub, looks up the image view and creates the parser only on the first call;
     * later calls do nothing.
     */
    private fun initSVGA() {
        if (viewStubSvg == null && svgImageView == null) {
            viewStubSvg = getStubView().inflate()
            svgImageView = viewStubSvg?.findViewById(R.id.svgAImageView)
            svgImageView?.loops = 1   //循环次数
            if (parser == null) {
                parser = SVGAParser(this)
            }
        }
    }

    //加载动画
    private fun loadAnimation(svgUrl: String?) {
        // Relies on initSVGA having run, because svgImageView is dereferenced with !!; playerSVGA
        // keeps that order.
        try {
            // A gift that arrives while another animation is playing is dropped, not queued.
            if (svgImageView!!.isAnimating) {
                return
            }
            // URL() throws MalformedURLException for an unparsable string, which the catch below
            // swallows; decoding runs asynchronously, so the result is applied on the UI thread.
            parser?.decodeFromURL(URL(svgUrl), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    runOnUiThread {
                        svgImageView?.setVideoItem(videoItem)
                        svgImageView?.startAnimation()
                    }
                }

                // Decode failures are ignored and no animation plays.
                override fun onError() {}
            })
        } catch (e: MalformedURLException) {
        }
    }

    /**
     * Set from the intent in setTitle; while null, gift sending returns early without charging.
     */
    var callOrderBean: CallOrderBean? = null
    /**
     * Dismisses an open gift dialog so it is not left showing after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialogSendGift != null && dialogSendGift!!.isShowing) {
            dialogSendGift!!.dismiss()
        }
    }

    /**
     * Replaced by each call to openSendGigDialog.
     */
    var dialogSendGift: DialogSendGiftCa? = null

    private val gratuityPresenter: GiftPre by lazy {
        GiftPre()
    }

    /**
     * Shows the gift dialog with the order's current balance; type is passed unchanged to the
     * gratuity request, and the last listener opens PurseActivity.
     */
    fun openSendGigDialog(type: Int) {
        dialogSendGift = DialogSendGiftCa(this,
            callOrderBean?.balance,
            object : DialogSendGiftCa.GiftSendCallBack<CaGiftBean> {
                override fun onSendGift(giftBean: CaGiftBean?) {
                    val orderBean = callOrderBean
                    if (null == orderBean || null == giftBean) {
                        return
                    }
                    // The gift goes to the other party: if the logged-in id equals
                    // orderBean.userId, the recipient is otherUserId, otherwise it is userId.
                    val toAid = if (orderBean.userId == CaPreferenceHelper.userIdStr()) {
                        orderBean.otherUserId
                    } else {
                        orderBean.userId
                    }
                    // Charges a quantity of one for the chosen gift.
                    gratuityPresenter.gratuity(toAid,
                        orderBean.orderId,
                        type,
                        giftBean.id,
                        1,
                        object : SimpleCallBack<CaSendGiftBean>() {
                            // Only error codes 30011 and 30012 show a dialog, with the server
                            // message or a default text when it is empty; any other error, or a
                            // null exception, is ignored.
                            override fun onError(e: ApiException?) {
                                if (null != e && e.code == 30011) {
                                    val msg: String =
                                        if (TextUtils.isEmpty(e.message)) {
                                            "余额不足，请及时充值"
                                        } else {
                                            e.message ?: ""
                                        }
                                    runOnUiThread {
                                        DialogComm2Ca(this@CallViewActivity,
                                            msg,
                                            "取消",
                                            "去充值",
                                            View.OnClickListener {
                                                PurseActivity.startActivity(null)
                                            })
                                    }
                                } else if (null != e && e.code == 30012) {
                                    val msg: String =
                                        if (TextUtils.isEmpty(e.message)) {
                                            "通话余额不足，请及时充值"
                                        } else {
                                            e.message ?: ""
                                        }
                                    runOnUiThread {
                                        DialogComm2Ca(this@CallViewActivity,
                                            msg,
                                            "取消",
                                            "去充值",
                                            View.OnClickListener {
                                                PurseActivity.startActivity(null)
                                            })
                                    }
                                }
                            }

                            // Runs its body on the UI thread because it updates views; a null
                            // result ends it without changes.
                            override fun onSuccess(data: CaSendGiftBean?) {
                                runOnUiThread {
                                    if (null == data) {
                                        return@runOnUiThread
                                    }
                                    // Stores the server's new diamond count in the order so the
                                    // next dialog opens with the updated balance, and refreshes
                                    // the open dialog too.
                                    orderBean.balance = data.diamonds
                                    if (null != dialogSendGift) {
                                        dialogSendGift!!.setDiamonds(data.diamonds)
                                    }
                                    val callMsgGiftModel = CaCallMsgGiftModel()
                                    callMsgGiftModel.giftId = giftBean.id.toLong()
                                    callMsgGiftModel.giftName = giftBean.giftName
                                    callMsgGiftModel.giftImgUrl = giftBean.thumbPic
                                    callMsgGiftModel.giftSvg = giftBean.svgUrl
                                    callMsgGiftModel.giftType = giftBean.giftType

                                    //发起礼物消息
                                    val msgModel = CaCallMsgModel()
                                    msgModel.a = 1 //1代表礼物
                                    // The user model is sent new and unfilled.
                                    msgModel.b = CaCallMsgUserModel()
                                    msgModel.c = callMsgGiftModel

                                    //礼物IM消息发送
                                    val targetAcc =
                                        if (orderBean.userId == CaPreferenceHelper.userIdStr()) {
                                            orderBean.targetAccount
                                        } else {
                                            orderBean.account
                                        }
                                    CaNIMUtils.sendGiftImMessage(targetAcc,
                                        giftBean.giftName,
                                        giftBean.thumbPic,
                                        giftBean.svgUrl,
                                        1)

                                    //提示信息
                                    if (orderBean.callType == 1) {
                                        findViewById<CallTextRecyclerView>(R.id.log_recycler_view).logI(
                                            msgModel)
                                    }
                                    //播放SVGA礼物动画
                                    playerSVGA(giftBean.svgUrl)

                                    //发送礼物数据流消息
                                    CaAgoraHelper.getInstance()
                                        .sendStreamMessage(rtcEngine, msgModel)
                                }
                            }
                        })
                }
            }, View.OnClickListener {
                PurseActivity.startActivity(null)
            })
    }

    //播放svga
    fun playerSVGA(svgUrl: String?) {
        // Must come first so the image view exists before loadAnimation uses it.
        initSVGA()
        // A null or empty URL skips the animation.
        if (!TextUtils.isEmpty(svgUrl)) {
            loadAnimation(svgUrl)
        }
    }

    /**
     * Prepares the window and call state from the intent before the call runs.
     */
    override fun setTitle() {
        // FLAG_SECURE stops screenshots and screen recording of this window; FLAG_KEEP_SCREEN_ON
        // keeps the display on during the call.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Clears existing notifications, then turns off status-bar notification settings and sets
        // NIM's chatting account for the duration of the call.
        NotificationUtils.cancelAll()
        CaBaseApplication.getInstance().updateStatusBarNotificationConfig(false)
        NIMClient.getService(MsgService::class.java).setChattingAccount("all", SessionTypeEnum.None)
        // Resets the shared call counter so it starts fresh for this call.
        CaCallCounter.getInstance().reset()
        callOrderBean = intent.getParcelableExtra("orderBean")
        if (log_txt == null) log_txt = StringBuffer()
        // finish() does not return from this method, so the lines after it still run, and the
        // null-safe calls below record a null order id.
        if (callOrderBean == null) {
            if (null != log_txt) log_txt!!.append("FUViewActivity orderBean == null finish->")
            finish()
        }
        log_txt?.append(callOrderBean?.userId.toString() + " 呼叫  " + callOrderBean?.otherUserId.toString() + "->")
        // Stores the order id both in the cache manager and on the CaCallUtils singleton.
        CaCallOrderIdCacheManager.save(callOrderBean?.orderId)
        CaCallUtils.getInstance().orderId = if (callOrderBean != null) callOrderBean!!.orderId else null
    }
}
