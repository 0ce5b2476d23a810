package com.mitara.pro_constellation.chat_im.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天界面点击事件响应接口
 */
public interface CaSessionEventListener {

    /**
     * 已读回执ACK标签点击事件
     */
    void onAckMsgClicked(Context context, IMMessage message);

    /**
     * 头像点击事件
     */
    void onAvatarClicked(Context context, IMMessage message);

    /**
     * 头像长按事件
     */
    void onAvatarLongClicked(Context context, IMMessage message);
}
