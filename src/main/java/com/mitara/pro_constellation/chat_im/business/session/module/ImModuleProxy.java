package com.mitara.pro_constellation.chat_im.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 会话窗口提供给子模块的代理接口。
 */
public interface ImModuleProxy {
    // 发送消息
    boolean sendMessage(IMMessage msg);

    // 消息输入区展开时候的处理
    void onInputPanelExpand();

    // 应当收起输入区
    void shouldCollapseInputPanel();

    // 是否可长按消息
    boolean isLongClickEnabled();

    // 引用消息
    void onReplyMessage(IMMessage replyMsg);
}
