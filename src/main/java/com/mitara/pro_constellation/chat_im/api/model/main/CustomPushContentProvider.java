/*
 * For a given IMMessage, supplies the push notification text and a map of extra push parameters.
 */
package com.mitara.pro_constellation.chat_im.api.model.main;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * 自定义推送文案与推送参数
 */
public interface CustomPushContentProvider {
    String getPushContent(IMMessage message);

    Map<String, Object> getPushPayload(IMMessage message);
}
