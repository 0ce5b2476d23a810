/*
 * Type numbers stored under the type key of attachment JSON.
 */
package com.mitara.pro_constellation.chat_im.business.session.extension;

public interface ImCustomAttachmentType {
    /**
     * 通话
     */
    int CALL = 1;
    /**
     * 消息礼物
     */
    int MSG_GIFT = 2;
}
