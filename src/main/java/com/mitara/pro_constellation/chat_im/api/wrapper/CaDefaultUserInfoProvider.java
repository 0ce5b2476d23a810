/*
 * Looks up user profiles through the NIM UserService and fits them to the provider interface. The
 * single-account lookup is the base. The list lookup loops over it, and each async variant calls
 * the sync lookups and answers through the callback before it returns.
 */
package com.mitara.pro_constellation.chat_im.api.wrapper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.mitara.pro_constellation.chat_im.api.model.CaSimpleCallback;
import com.mitara.pro_constellation.chat_im.api.model.user.CaIUserInfoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * User profiles as the IM server holds them.
 */
public class CaDefaultUserInfoProvider implements CaIUserInfoProvider<UserInfo> {

    @Override
    public UserInfo getUserInfo(String account) {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    @Override
    public List<UserInfo> getUserInfo(List<String> accounts) {
        List<UserInfo> users = new ArrayList<>();
        // Accounts with no profile are dropped, so the result can be shorter than the input and
        // positions need not line up with it.
        for (String account : accounts) {
            UserInfo user = getUserInfo(account);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    @Override
    public void getUserInfoAsync(String account, CaSimpleCallback<UserInfo> callback) {
        UserInfo user = getUserInfo(account);
        // Missing profile gives false, null and 404; a found profile gives true, the profile and
        // 200.
        callback.onResult(user != null, user, user != null ? 200 : 404);
    }

    @Override
    public void getUserInfoAsync(List<String> accounts, CaSimpleCallback<List<UserInfo>> callback) {
        // Reports success with code 200 even when every lookup missed and the list is empty.
        callback.onResult(true, getUserInfo(accounts), 200);
    }
}
