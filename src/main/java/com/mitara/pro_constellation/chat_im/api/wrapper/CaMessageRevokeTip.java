/*
 * Builds the tip text shown in place of a revoked message. The sender is the message's
 * from-account, or the robot account when a robot sent it; a non-empty revoker other than that
 * sender is handled by the other-revoker variant. Otherwise a P2P session prefixes who revoked it.
 */
package com.mitara.pro_constellation.chat_im.api.wrapper;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit;

public class CaMessageRevokeTip {
    public static String getRevokeTipContent(IMMessage message, String revokeAccount) {
        String fromAccount = message.getFromAccount();
        if (message.getMsgType() == MsgTypeEnum.robot) {
            RobotAttachment attachment = (RobotAttachment) message.getAttachment();
            if (attachment.isRobotSend()) {
                fromAccount = attachment.getFromRobotAccount();
            }
        }
        // 撤回者不是消息发送者
        if (!TextUtils.isEmpty(revokeAccount) && !revokeAccount.equals(fromAccount)) {
            return getRevokeTipOfOther(message.getSessionId(), message.getSessionType(), revokeAccount);
        }

        String name = "";
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            // Example: in P2P, a message sent by the logged-in account gives "你撤回了一条消息", one from
            // the peer gives "对方撤回了一条消息"; group sessions keep the empty prefix.
            name = message.getFromAccount().equals(CaNimUIKit.getAccount()) ? "你" : "对方";
        }
        return name + "撤回了一条消息";
    }

    public static String getRevokeTipOfOther(String sessionId, SessionTypeEnum sessionType, String revokeAccount) {
        String name = "";
        // The name stays empty, so the result is the bare revoke text whatever the session or
        // revoker.
        return name + "撤回了一条消息";
    }
}
