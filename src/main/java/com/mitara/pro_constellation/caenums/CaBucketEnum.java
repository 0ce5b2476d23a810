/*
 * Pairs each storage bucket key with a Chinese label and looks constants up in either direction.
 */
package com.mitara.pro_constellation.caenums;

/**
 * Desc:图片空间key
 */
public enum CaBucketEnum {
    //头像
    AVATAR("yl-portal","头像"),
    //视频
    VIDEO("yl-show-video","视频"),
    //举报
    REPORT("yl-complain","举报"),
    //鉴黄空间
    PORN("yl-porn","鉴黄空间"),
    //测试
    TEST("yl-testl","测试");


    CaBucketEnum(String key, String msg) {
        this.key = key;
        this.msg = msg;
    }

    public String key;
    public String msg;

    /**
     * Linear scan over all five constants matching on msg, so getKey("头像") returns AVATAR; a miss
     * or a null argument gives null.
     */
    public static CaBucketEnum getKey(String msg) {
        for (CaBucketEnum c : CaBucketEnum.values()) {
            if (c.getMsg().equals(msg)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Same scan matching on key: getMsg("yl-show-video") returns VIDEO, and unknown keys give
     * null.
     */
    public static CaBucketEnum getMsg(String key) {
        for (CaBucketEnum c : CaBucketEnum.values()) {
            if (c.getKey().equals(key)) {
                return c;
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }
}
