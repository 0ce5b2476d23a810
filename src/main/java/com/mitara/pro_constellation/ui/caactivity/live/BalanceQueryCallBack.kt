/*
 * Handles the reply to a balance query before a video call. On success it stores the returned
 * balance on the activity's call order. It then either joins the channel or, on the UI thread,
 * builds a low-balance dialog whose action opens the wallet. On error it only shows the error
 * message as a short toast.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import com.blankj.utilcode.util.ToastUtils
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.cautils.CaCurrencyUtils
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

import java.math.BigDecimal

class BalanceQueryCallBack(private val activity: VideoCallActivity) : SimpleCallBack<String>() {
    override fun onError(e: ApiException?) {
        ToastUtils.showShort(e?.message)
    }

    override fun onSuccess(balance: String) {
        val callOrderBean = activity.callOrderBean
        callOrderBean?.balance = balance
        // Balance and price are both read from the order as BigDecimal values, so decimal amounts
        // compare exactly rather than as floating point.
        if (CaCurrencyUtils.greaterThan(BigDecimal(activity.callOrderBean?.balance), BigDecimal(activity.callOrderBean?.price))) {
            activity.log_txt?.append("查询余额， success，查询充足->")
            activity.realJoinChannel()
        } else {
            activity.log_txt?.append("查询余额， success，查询不充足，弹出提示->")
            // The dialog is built inside runOnUiThread so it is created on the main thread; its
            // trailing lambda opens PurseActivity with this activity.
            activity.runOnUiThread  {
                activity.dialog = DialogComm2Ca(activity, "当前余额不足", "取消", "去充值") {
                    PurseActivity.startActivity(null, activity)
                }
            }
        }
    }

}
