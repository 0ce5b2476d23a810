/*
 * Two report sources, code 1 from the profile page and code 2 during a call, each with a Chinese
 * label.
 */
package com.mitara.pro_constellation.caenums;

/**
 * Desc:举报来源
 */
public enum CaReportEnum {
    //资料页举报
    REPORT_PROFILE(1, "资料页举报"),
    //通话中举报
    REPORT_LIVE(2, "通话中举报");

    CaReportEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    private final int code;
    private final String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
