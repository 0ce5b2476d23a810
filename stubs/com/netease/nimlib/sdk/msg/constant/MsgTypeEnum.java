// Stand-in for NetEase NIM's MsgTypeEnum: the kinds of message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef, text, image, audio, video, location, file, notification, tip, robot, custom
}
