// Stand-in for NetEase NIM's CustomMessageConfig: per-message switches; the stand-in honours enableUnreadCount.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Only enableUnreadCount here; the SDK's class has more switches, such as enablePush.
 */
public class CustomMessageConfig implements Serializable {
    public boolean enableUnreadCount = true;
}
