/*
 * Runnable singleton that shows a long toast warning that pornographic content was detected.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import com.blankj.utilcode.util.ToastUtils

object BusNettyMsgToastRunnable :Runnable{
    override fun run() {
        ToastUtils.showLong("系统检测到涉黄，请注意")
    }

}
