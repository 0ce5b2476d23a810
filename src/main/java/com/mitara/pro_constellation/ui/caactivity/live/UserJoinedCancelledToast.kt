/*
 * Runnable singleton that shows a short toast saying the other party cancelled.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import com.blankj.utilcode.util.ToastUtils

object UserJoinedCancelledToast :Runnable{
    override fun run() {
        ToastUtils.showShort("对方已取消")
    }

}
