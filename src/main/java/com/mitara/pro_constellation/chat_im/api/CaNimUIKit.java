/*
 * Holds the IM UI kit's shared state in static fields: the attachment-to-view-holder table, the
 * user info provider and observable, the common one-to-one session customization, and the session
 * listener. init stores the context and creates the user info observable. login records the
 * account in CaNIMCache once the IM login succeeds, and logout clears that cache. ImageLoaderKit
 * reads images that are already cached, through Glide and the stored context.
 */
package com.mitara.pro_constellation.chat_im.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.mitara.pro_constellation.chat_im.api.model.contact.ContactChangedObserver;
import com.mitara.pro_constellation.chat_im.api.model.recent.CaRecentCustomization;
import com.mitara.pro_constellation.chat_im.api.model.session.CaSessionCustomization;
import com.mitara.pro_constellation.chat_im.api.model.session.CaSessionEventListener;
import com.mitara.pro_constellation.chat_im.api.model.user.CaIUserInfoProvider;
import com.mitara.pro_constellation.chat_im.api.model.user.CaUserInfoObservable;
import com.mitara.pro_constellation.chat_im.api.wrapper.CaDefaultUserInfoProvider;
import com.mitara.pro_constellation.chat_im.business.session.activity.ImP2PMessageActivityIm;
import com.mitara.pro_constellation.chat_im.business.session.viewholder.ImMsgViewHolderBaseIm;
import com.mitara.pro_constellation.chat_im.preference.CaNIMCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 云信UI组件接口：登录、会话定制、消息列表项的ViewHolder、用户资料。init 须在 NIMClient.init 之前调用。
 */
public class CaNimUIKit {
    /**
     * Each attachment class maps to one holder class; registering the same class again replaces
     * its holder, and an unregistered class gives null.
     */
    private static final Map<Class<? extends MsgAttachment>, Class<? extends ImMsgViewHolderBaseIm>> msgItemViewHolders = new HashMap<>();
    private static final CaIUserInfoProvider<UserInfo> userInfoProvider = new CaDefaultUserInfoProvider();
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();
    private static final ImageLoaderKit imageLoaderKit = new ImageLoaderKit();
    /**
     * Null until init runs.
     */
    private static CaUserInfoObservable userInfoObservable;
    /**
     * Null until set; startP2PSession passes it on as it is.
     */
    private static CaSessionCustomization commonP2PSessionCustomization;
    private static CaSessionEventListener sessionListener;

    public static void init(Context context) {
        // ImageLoaderKit later loads through the context stored here.
        CaNIMCache.setContext(context);
        userInfoObservable = new CaUserInfoObservable(context);
    }

    /**
     * Logs in to IM; on success the account becomes the kit's account before the callback runs.
     */
    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        // Starts the login at once; the callback set next receives its outcome.
        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(loginInfo);
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Set before the callback runs, so getAccount called from onSuccess already
                // returns the new account.
                CaNIMCache.setAccount(param.getAccount());
                // The callback is used without a null check, so callers must pass one.
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                // Failures and exceptions pass straight through and leave the stored account
                // unchanged.
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
        // The returned future lets the caller abort the login.
        return loginRequest;
    }

    public static void logout() {
        CaNIMCache.clear();
    }

    public static String getAccount() {
        return CaNIMCache.getAccount();
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        ImP2PMessageActivityIm.start(context, account, commonP2PSessionCustomization, anchor);
    }

    public static void setCommonP2PSessionCustomization(CaSessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static CaSessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    public static void setRecentCustomization(CaRecentCustomization customization) {
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends ImMsgViewHolderBaseIm> viewHolder) {
        msgItemViewHolders.put(attach, viewHolder);
    }

    public static Class<? extends ImMsgViewHolderBaseIm> getMsgItemViewHolder(Class<? extends MsgAttachment> attach) {
        return msgItemViewHolders.get(attach);
    }

    public static void setSessionListener(CaSessionEventListener listener) {
        sessionListener = listener;
    }

    public static CaSessionEventListener getSessionListener() {
        // Null until setSessionListener is called.
        return sessionListener;
    }

    public static CaIUserInfoProvider<UserInfo> getUserInfoProvider() {
        // One default provider, created with the class, is returned on every call.
        return userInfoProvider;
    }

    public static CaUserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    public static ImageLoaderKit getImageLoaderKit() {
        return imageLoaderKit;
    }

    /**
     * The app has no friend list, so no contact change is ever announced.
     */
    public static class ContactChangedObservable {
        public void registerObserver(ContactChangedObserver observer, boolean register) {
        }
    }

    public static class ImageLoaderKit {
        /**
         * The image already in Glide's cache, or null; never downloads, and must run off the main
         * thread.
         */
        public Bitmap getNotificationBitmapFromCache(String url) {
            try {
                // get blocks until Glide answers; a cache miss fails the request, and that failure
                // surfaces as an exception.
                return Glide.with(CaNIMCache.getContext()).asBitmap().load(url).onlyRetrieveFromCache(true).submit().get();
            } catch (Exception e) {
                // Any failure, a cache miss included, ends as null.
                return null;
            }
        }
    }
}
