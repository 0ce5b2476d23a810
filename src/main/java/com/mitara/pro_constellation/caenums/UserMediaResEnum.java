/*
 * Media resource types coded 1 to 3 with Chinese labels.
 */
package com.mitara.pro_constellation.caenums;

/**
 * Desc:媒体资源类型
 */
public enum UserMediaResEnum {
    VIDEO_SHOW(1,"视屏秀"),
    PHOTO_SHOW(2,"照片秀"),
    PHOTO_WALL(3,"照片墙");


    UserMediaResEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code;
    public String msg;


    /**
     * Compares the code's decimal text to the argument, so getByCode("2") returns PHOTO_SHOW while
     * " 2", "02" or null return null.
     */
    public static UserMediaResEnum getByCode(String code) {
        for (UserMediaResEnum c : UserMediaResEnum.values()) {
            if (String.valueOf(c.getCode()).equals(code)) {
                return c;
            }
        }
        return null;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
