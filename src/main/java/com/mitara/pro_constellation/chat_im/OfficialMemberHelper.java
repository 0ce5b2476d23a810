/*
 * Identifies the official accounts and routes the current user to the one matching their type.
 * OFFICE_ACCOUNT1 is the account whose messages CaSessionHelper treats as call signals, while
 * OFFICE_ACCOUNT2 and OFFICE_ACCOUNT3 are official chat accounts. user_type from
 * CaPreferenceHelper decides which one is cleared or opened: type 1 uses OFFICE_ACCOUNT2 and any
 * other type uses OFFICE_ACCOUNT3. The check predicates return false for empty ids.
 */
package com.mitara.pro_constellation.chat_im;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper;

public class OfficialMemberHelper {

    public static final String OFFICE_ACCOUNT1 = "sys001";
    public static final String OFFICE_ACCOUNT2 = getOfficeAccount2();
    public static final String OFFICE_ACCOUNT3 = getOfficeAccount3();

    public static String getOfficeAccount2() {
        return "sys002";
    }

    public static String getOfficeAccount3() {
        return "sys003";
    }

    /**
     * Clears unread counts only for the current user's official account, not both.
     */
    public static void clearUnreadCount() {
        // 阅读官方消息
        if (CaPreferenceHelper.INSTANCE.user_type() == 1) {
            NIMClient.getService(MsgService.class).clearUnreadCount(OFFICE_ACCOUNT2, SessionTypeEnum.P2P);
        } else {
            NIMClient.getService(MsgService.class).clearUnreadCount(OFFICE_ACCOUNT3, SessionTypeEnum.P2P);
        }
    }

    public static boolean isOfficeMessage(String sessionId) {
        if (TextUtils.isEmpty(sessionId))
            return false;

        // True for either official chat account regardless of the user's type.
        return sessionId.equals(OFFICE_ACCOUNT2)||sessionId.equals(OFFICE_ACCOUNT3);
    }

    public static boolean isOfficeOrPushMsg(String sessionId) {
        if (TextUtils.isEmpty(sessionId))
            return false;

        // Adds the call-signal account to the official ones; CaSessionHelper uses this to skip
        // notifications for all three.
        return sessionId.equals(OFFICE_ACCOUNT1) ||
                isOfficeMessage(sessionId);
    }

    public static boolean isUserTypeToOfficeMsg(String id) {
        if (TextUtils.isEmpty(id))
            return false;

        // Matches only when the id fits the user's type: type 2 with OFFICE_ACCOUNT3 or type 1
        // with OFFICE_ACCOUNT2; other types never match.
        return (CaPreferenceHelper.INSTANCE.user_type() == 2 && id.equals(OFFICE_ACCOUNT3)) ||
                (CaPreferenceHelper.INSTANCE.user_type() == 1 && id.equals(OFFICE_ACCOUNT2));
    }

    /**
     * Opens the official chat through the two-argument startP2PSession, so the empty-account and
     * self-chat checks still apply.
     */
    public static void startOfficeSession(Context context) {
        if (CaPreferenceHelper.INSTANCE.user_type() == 1) {
            CaSessionHelper.startP2PSession(context, OFFICE_ACCOUNT2);
        } else {
            CaSessionHelper.startP2PSession(context, OFFICE_ACCOUNT3);
        }
    }
}
