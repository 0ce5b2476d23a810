package com.mitara.pro_constellation.chat_im.business.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit;

import java.util.Map;

public class ImUserInfoHelper {

    /**
     * The app's user id behind an IM account, which the server keeps in the account's profile
     * extension under "userId"; 0 when the profile has none.
     */
    public static Long getUserId(String account) {
        UserInfo userInfo = CaNimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo instanceof NimUserInfo) {
            Map<String, Object> extension = ((NimUserInfo) userInfo).getExtensionMap();
            if (extension != null && extension.get("userId") != null) {
                try {
                    return Long.parseLong(String.valueOf(extension.get("userId")));
                } catch (NumberFormatException e) {
                    return 0L;
                }
            }
        }
        return 0L;
    }

    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        return getUserDisplayName(id);
    }

    /**
     * The profile's name, else the account itself.
     */
    public static String getUserDisplayName(String account) {
        UserInfo userInfo = CaNimUIKit.getUserInfoProvider().getUserInfo(account);
        return userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : account;
    }
}
