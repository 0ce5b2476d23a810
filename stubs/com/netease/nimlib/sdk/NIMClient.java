// Stand-in for NetEase NIM's NIMClient: start, services, online status and the message notification switches.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCore.init(context, info, options);
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(NimCore.get());
    }

    public static StatusCode getStatus() {
        return NimCore.get().status;
    }

    public static void toggleNotification(boolean on) {
        NimCore.get().notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        NimCore.get().options.statusBarNotificationConfig = config;
    }
}
