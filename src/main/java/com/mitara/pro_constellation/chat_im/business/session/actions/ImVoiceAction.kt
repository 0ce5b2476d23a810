/*
 * A chat-session action whose click starts a voice call order with the session's peer, resolved
 * from container.account. Quick repeat clicks are dropped. Only a normal account places the order,
 * a frozen account sees a toast instead, and other account states are ignored.
 */
package com.mitara.pro_constellation.chat_im.business.session.actions

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.caenums.CaCallTypeEnum
import com.mitara.pro_constellation.caenums.CaUserStateEnum
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.chat_im.business.uinfo.ImUserInfoHelper
import com.mitara.pro_constellation.heartbeat.CaCallUtils

class ImVoiceAction : ImBaseAction(
    R.drawable.nim_message_call_voice_selector,
    R.string.ca_call_voice_chat
) {
    override fun onClick() {
        if (!FastClickUtil.isFastClick()) {
            if (CaPreferenceHelper.accountState() == CaUserStateEnum.NORMAL.value) {
                val userId = ImUserInfoHelper.getUserId(container.account)
                // AUDIO is the only difference from the video action's order.
                CaCallUtils.getInstance().createOrder(userId, CaCallTypeEnum.AUDIO)
            } else if (CaPreferenceHelper.accountState() == CaUserStateEnum.FROZEN.value) {
                ToastUtils.showShort(StringUtils.getString(R.string.ca_tip_account_frozen))
            }
        }
    }
}
