// Stand-in for NetEase NIM's MsgStatusEnum: the send state of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
