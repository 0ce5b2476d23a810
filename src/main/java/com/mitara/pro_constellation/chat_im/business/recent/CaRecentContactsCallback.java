package com.mitara.pro_constellation.chat_im.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近联系人列表加载、点击回调接口。
 */
public interface CaRecentContactsCallback {
    // 点击最近联系人item的回调
    void onItemClick(RecentContact recent);

    // 加载最近联系人列表信息时，需要提供消息摘要的回调
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    // 加载最近联系人列表信息时，需要提供自定义通知的回调
    String getDigestOfTipMsg(RecentContact recent);

    // 未读消息发生变化时的回调
    void onUnreadCountChange(int unreadCount);

    // 最近联系人列表加载完成时的回调
    void onRecentContactsLoaded();
}
