/*
 * Message types for the sensitive-word check, 1 for text and 2 for voice, each with a Chinese
 * label.
 */
package com.mitara.pro_constellation.caenums;

/**
 * Desc:敏感词检测的消息类型
 */
public enum CaSensitiveEnum {
    //文字
    TEXT(1, "文字"),
    //语音
    AUDIO(2, "语音");

    CaSensitiveEnum(int value, String msg) {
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
