/*
 * Provides the default digest text for a recent contact; this base version returns null for every
 * contact.
 */
package com.mitara.pro_constellation.chat_im.api.model.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

/**
 * 最近联系人列表定制项, 提供默认消息摘要。
 */
public class CaRecentCustomization implements Serializable {

    /**
     * 默认的消息摘要
     */
    public String getDefaultDigest(RecentContact recent) {
        return null;
    }
}
