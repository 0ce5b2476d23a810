/*
 * Serializable holder for a gift sent in a call message. It stores the gift's id, type, image,
 * animation, name and count, exposed both as public fields and through getters and setters.
 */
package com.mitara.pro_constellation.camodel;

import java.io.Serializable;

/**
 * 赠送礼物
 */

public class CaCallMsgGiftModel implements Serializable {
    //礼物Id
    public Long giftId;
    //礼物类型
    public int giftType=0;
    //礼物图片
    public String giftImgUrl;
    //礼物动画
    public String giftSvg;
    //礼物名称
    public String giftName;
    //礼物数量
    public int giftNumber=1;

    /**
     * giftId is a boxed Long and stays null until set. giftType defaults to 0 and giftNumber to 1
     * when nothing is assigned.
     */
    public Long getGiftId() {
        return giftId;
    }

    public String getGiftImgUrl() {
        return giftImgUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public String getGiftSvg() {
        return giftSvg;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftId(Long giftId) {
        this.giftId = giftId;
    }

    public void setGiftImgUrl(String giftImgUrl) {
        this.giftImgUrl = giftImgUrl;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNumber(int giftNumber) {
        this.giftNumber = giftNumber;
    }

    public void setGiftSvg(String giftSvg) {
        this.giftSvg = giftSvg;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }
}
