/*
 * Listener for changes to friend and blacklist relations; each method receives the list of
 * affected account strings.
 */
package com.mitara.pro_constellation.chat_im.api.model.contact;

import java.util.List;

/**
 * 好友关系变更观察者
 */
public interface ContactChangedObserver {
    void onAddedOrUpdatedFriends(List<String> accounts);

    void onDeletedFriends(List<String> accounts);

    void onAddUserToBlackList(List<String> account);

    void onRemoveUserFromBlackList(List<String> account);
}
