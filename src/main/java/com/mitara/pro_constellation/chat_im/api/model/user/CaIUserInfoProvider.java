package com.mitara.pro_constellation.chat_im.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.mitara.pro_constellation.chat_im.api.model.CaSimpleCallback;

import java.util.List;

/**
 * 用户基本信息提供接口，需要应用填充。
 */
public interface CaIUserInfoProvider<T extends UserInfo> {

    /**
     * 获取用户基本信息，本地有缓存的话，先使用缓存，否则返回null
     * @param account
     * @return
     */
    T getUserInfo(String account);

    /**
     * 获取用户基本信息，本地有缓存的话，先使用缓存，否则返回null
     *
     * @param accounts
     * @return
     */
    List<T> getUserInfo(List<String> accounts);

    /**
     * 异步获取用户基本信息接口，如果本地没有用户信息的话，可以在拿到信息后通过{@link CaUserInfoObservable#notifyUserInfoChanged(List)}
     * 进行通知 在获取信息回调中 请务必判空 否则会触发崩溃
     *
     * @param account  用户帐号
     * @param callback 获取用户信息结果的回调
     */
    void getUserInfoAsync(String account, CaSimpleCallback<T> callback);

    /**
     * 异步获取用户群体基本信息接口，如果本地没有用户信息的话，可以在拿到信息后通过{@link CaUserInfoObservable#notifyUserInfoChanged(List)}
     * 进行通知
     * 在获取信息回调中 请务必判空 否则会触发崩溃
     *
     * @param accounts 用户帐号
     * @param callback 获取用户信息结果的回调
     */
    void getUserInfoAsync(List<String> accounts, CaSimpleCallback<List<T>> callback);
}
