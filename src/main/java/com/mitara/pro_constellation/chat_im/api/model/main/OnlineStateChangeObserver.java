/*
 * Listener told the set of accounts whose online state changed.
 */
package com.mitara.pro_constellation.chat_im.api.model.main;

import java.util.Set;

/**
 * 在线状态变化观察者
 */
public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}
