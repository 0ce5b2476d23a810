package com.mitara.pro_constellation.chat_im.common.badger;

import android.content.Context;

import com.mitara.pro_constellation.chat_im.preference.CaNIMCache;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Unread count on the launcher icon, capped at 99.
 */
public class CaBadger {
    public static void updateBadgerCount(int unreadCount) {
        Context context = CaNIMCache.getContext();
        if (context != null) {
            ShortcutBadger.applyCount(context, Math.min(unreadCount, 99));
        }
    }
}
