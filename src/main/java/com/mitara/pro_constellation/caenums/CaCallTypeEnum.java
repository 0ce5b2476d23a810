/*
 * Call types are 0 for none chosen, 1 for video and 2 for audio, each with a Chinese label read
 * through getMsg.
 */
package com.mitara.pro_constellation.caenums;

/**
 * Desc:通话类型，value 随订单发给服务端
 */
public enum CaCallTypeEnum {
    //未选择
    NORMAL(0, "未选择"),
    //视频
    VIDEO(1, "视频"),
    //语音
    AUDIO(2, "语音");

    CaCallTypeEnum(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    private final int value;
    private final String msg;

    public int getValue() {
        return value;
    }

    public String getMsg() {
        return msg;
    }
}
