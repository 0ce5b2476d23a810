/*
 * Account states are 1 for normal, 2 for frozen and 3 for blocked, each paired with a Chinese
 * label.
 */
package com.mitara.pro_constellation.caenums;

/**
 * Desc:账号状态
 */
public enum CaUserStateEnum {
    //正常
    NORMAL(1, "正常"),
    //冻结
    FROZEN(2, "冻结"),
    //拉黑
    BLOCK(3, "拉黑");

    CaUserStateEnum(int value, String msg) {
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
