// Stand-in for NetEase NIM's StatusBarNotificationConfig: what a message notification opens and how it looks.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int notificationColor;
    public boolean showBadge = true;
}
