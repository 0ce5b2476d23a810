/*
 * Receives the accounts whose basic user info has changed.
 */
package com.mitara.pro_constellation.chat_im.api.model.user;

import java.util.List;

/**
 * 用户信息订阅接口，可以在用户基本信息发生变更时收到通知。
 */
public interface CaUserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
