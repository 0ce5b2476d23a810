/*
 * Runnable that shows a long toast saying an administrator forced this account offline for
 * violations.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import com.blankj.utilcode.util.ToastUtils

object NettyCallForceOfflineToast:Runnable{
    override fun run() {
        ToastUtils.showLong("系统检测到当前账号存在违规操作，已被管理员强制下线")
    }

}
