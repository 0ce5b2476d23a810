/*
 * Handles the called side's accept-answer action. It requests camera, storage and microphone
 * permissions through RxPermissions. Once the single combined result reports all of them granted,
 * it validates the current call order through the activity.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import android.Manifest
import com.blankj.utilcode.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

class PermissionRequestConsumer(private val activity: VideoCallActivity) :Consumer<Any>{
    override fun accept(t: Any) {
      RxPermissions(activity)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        // If permission is denied nothing happens. With permission granted but no
                        // call order, only a "cancelled" toast is shown and no validation runs.
                        if (activity.callOrderBean == null) {
                            ToastUtils.showShort("对方已取消")
                        } else {
                            activity.log_txt?.append("被叫点击 btn_accept_answer按钮->")
                            val callOrderBean = activity.callOrderBean
                            // Passes the order id to validOrder; the id is null only if the order
                            // carries none.
                            activity.validOrder(callOrderBean?.orderId)
                        }
                    }
                }
    }

}
