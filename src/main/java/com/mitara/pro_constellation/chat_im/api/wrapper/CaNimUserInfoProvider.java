/*
 * Implements the messaging SDK's user-info provider for notifications by delegating lookups to the
 * UI kit's provider. For a P2P notification avatar it takes the peer's avatar short URL, asks
 * NosService to resolve it, blocks up to 200 ms for the answer, and then reads only an
 * already-cached notification bitmap, falling back to the bundled default avatar.
 */
package com.mitara.pro_constellation.chat_im.api.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CaNimUserInfoProvider implements UserInfoProvider {

    public Context context;

    public CaNimUserInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public UserInfo getUserInfo(String account) {
        return CaNimUIKit.getUserInfoProvider().getUserInfo(account);
    }

    @Override
    public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
        return null;
    }

    @Override
    public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
        // The latch lets this synchronous method wait for the asynchronous URL-resolution
        // callback.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array lets the anonymous callback write the resolved URL back.
        final String[] originUrl = new String[1];

        // For other session types the URL stays null.
        if (SessionTypeEnum.P2P == sessionType) {
            UserInfo userInfo = getUserInfo(sessionId);
            originUrl[0] = userInfo != null ? userInfo.getAvatar() : null;
        }

        NIMClient.getService(NosService.class).getOriginUrlFromShortUrl(originUrl[0]).setCallback(new RequestCallbackWrapper<String>() {
            @Override
            public void onResult(int code, String url, Throwable exception) {
                originUrl[0] = url;
                countDownLatch.countDown();
            }
        });

        try {
            // The timeout result is ignored: if the callback has not fired, the lookup uses the
            // unresolved short URL, or null; an interrupt is logged and the method carries on.
            countDownLatch.await(200, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Bitmap returnBitmap = null;
        if (!TextUtils.isEmpty(originUrl[0])) {
            returnBitmap = CaNimUIKit.getImageLoaderKit().getNotificationBitmapFromCache(originUrl[0]);
        }
        if (returnBitmap == null) { // 头像暂未缓存，使用默认头像代替
            Drawable drawable = context.getResources().getDrawable(R.drawable.im_avatar_default);
            // A drawable that is not a BitmapDrawable leaves the result null.
            if (drawable instanceof BitmapDrawable) {
                returnBitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return returnBitmap;
    }
}
