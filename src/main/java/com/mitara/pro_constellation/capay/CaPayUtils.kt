/*
 * Starts Alipay payment and authorization flows, and a cashier payment through PayUtil, from order
 * strings fetched through PayPre. The fetch callbacks pass orderInfo to payAliPay or authAliPay,
 * which call PayTask.payV2 on a new thread and post the returned map to a main-looper handler. The
 * handler wraps the map in CaPayResult, compares resultStatus with "9000", shows a toast and, on a
 * match, posts a BusUtils event ("pay_suce", or "ailplay_auth" with the auth code). cancelPay
 * drops queued result messages and cancels the presenter request.
 */
package com.mitara.pro_constellation.capay

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.faceunity.nama.utils.ThreadHelper
import com.pay.paytypelibrary.PayUtil
import com.mitara.pro_constellation.camodel.CaAlipayModel
import com.mitara.pro_constellation.capresenter.PayPre
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

object CaPayUtils {

    /**
     * Message.what codes that tell the handler whether a result came from payAliPay or from
     * authAliPay.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2

    /**
     * Bound to the main looper, so toasts and bus posts run on the UI thread even though results
     * are sent from worker threads.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj holds the map returned by payV2. Any status other than "9000", a
                    // missing one included, shows the cancel toast and posts no event.
                    @Suppress("UNCHECKED_CAST")
                    val result = CaPayResult(msg.obj as Map<String, String>)
                    LogUtils.i("PayUtils", result.result)
                    if (TextUtils.equals(result.resultStatus, "9000")) {
                        ToastUtils.showLong("支付成功")
                        BusUtils.post("pay_suce")
                    } else ToastUtils.showLong("支付取消")
                }
                SDK_AUTH_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val result = CaPayResult(msg.obj as Map<String, String>)
                    LogUtils.i("PayUtils", result.result)

                    // Listeners get the auth code as the ailplay_auth payload only when the status
                    // is "9000".
                    if (TextUtils.equals(result.resultStatus, "9000")) {
                        //授权成功
                        BusUtils.post("ailplay_auth", result.authCode)
                    } else {
                        //授权失败
                        ToastUtils.showLong("授权失败")
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Created lazily on first use, so calling cancelPay before any request still builds a
     * presenter just to cancel it.
     */
    private val payPresenter by lazy { PayPre() }

    /**
     * 支付宝相关
     */
    private fun authAliPay(context: Activity, orderInfo: String?) {
        if (TextUtils.isEmpty(orderInfo)) return
        // payV2 blocks until the flow ends, so it runs off the main thread and its result comes
        // back through mHandler.
        val authRunnable = Runnable {
            val alipay = PayTask(context)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_AUTH_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val authThread = Thread(authRunnable)
        authThread.start()
    }

    /**
     * 支付宝相关
     */
    private fun payAliPay(context: Activity, orderInfo: String?) {
        // A null or empty orderInfo returns silently, with no toast and no event.
        if (TextUtils.isEmpty(orderInfo)) return
        val payRunnable = Runnable {
            val alipay = PayTask(context)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }


    fun bind_query_alipay_sign(activity: Activity, mProgressDialog: IProgressDialog) {
        payPresenter.bind_query_alipay_sign(object : ProgressDialogCallBack<CaAlipayModel>(mProgressDialog, true, true) {
            override fun onSuccess(result: CaAlipayModel?) {
                if (result == null) return
                if (!TextUtils.isEmpty(result.orderInfo)) authAliPay(activity, result.orderInfo)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // After the base callback's own error handling, the message toast is forced onto
                // the UI thread through ThreadHelper.
                ThreadHelper.getInstance().runOnUiThread {
                    ToastUtils.showShort(e?.message)
                }
            }
        })
    }


    /**
     * Only queued messages are removed. A PayTask thread that is still running is not stopped, and
     * its later message is still delivered and handled.
     */
    fun cancelPay() {
        mHandler.removeMessages(SDK_PAY_FLAG)
        mHandler.removeMessages(SDK_AUTH_FLAG)
        payPresenter.cancelRequest()
    }


    fun query_alipay_sign(activity: Activity, mProgressDialog: IProgressDialog, id: Int) {
        payPresenter.query_alipay_sign(id, object : ProgressDialogCallBack<CaAlipayModel>(mProgressDialog, true,
                true) {
            override fun onSuccess(result: CaAlipayModel?) {
                if (result == null) return
                // No empty check is needed here, because payAliPay itself returns on a null or
                // empty orderInfo.
                payAliPay(activity, result.orderInfo)
            }

            override fun onError(e: ApiException) {
                super.onError(e)
            }
        })
    }

    fun sand_sign(activity: Activity, mProgressDialog: IProgressDialog, id: Int) {
        payPresenter.sand_sign(id, object : ProgressDialogCallBack<CaAlipayModel>(mProgressDialog, true,
                true) {
            override fun onSuccess(result: CaAlipayModel?) {
                if (result == null) return

                val a = result.orderInfo
                if (!TextUtils.isEmpty(a)) {
                    // orderInfo goes straight to PayUtil.CashierPay. No result for this flow comes
                    // back through mHandler or BusUtils in this code.
                    PayUtil.CashierPay(activity, a)
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
            }
        })
    }
}
