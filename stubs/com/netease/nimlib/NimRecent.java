// Part of the NetEase NIM stand-in: the recent-contact entry behind RecentContact.
package com.netease.nimlib;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class NimRecent implements RecentContact, Cloneable {
    String contactId;
    SessionTypeEnum sessionType;
    String fromAccount;
    int unreadCount;
    long time;
    String recentMessageId;
    MsgTypeEnum msgType;
    String content;
    MsgAttachment attachment;
    MsgStatusEnum msgStatus;

    NimRecent(NimMessage message) {
        contactId = message.sessionId;
        sessionType = message.sessionType;
        update(message);
    }

    void update(NimMessage message) {
        fromAccount = message.fromAccount;
        time = message.time;
        recentMessageId = message.uuid;
        msgType = message.msgType;
        content = message.content;
        attachment = message.attachment;
        msgStatus = message.status;
    }

    NimRecent copy() {
        try {
            return (NimRecent) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public String getContactId() { return contactId; }
    @Override public SessionTypeEnum getSessionType() { return sessionType; }
    @Override public String getFromAccount() { return fromAccount; }
    @Override public int getUnreadCount() { return unreadCount; }
    @Override public long getTime() { return time; }
    @Override public String getRecentMessageId() { return recentMessageId; }
    @Override public MsgTypeEnum getMsgType() { return msgType; }
    @Override public String getContent() { return content; }
    @Override public MsgAttachment getAttachment() { return attachment; }
    @Override public MsgStatusEnum getMsgStatus() { return msgStatus; }
    @Override public void setMsgStatus(MsgStatusEnum status) { msgStatus = status; }
}
