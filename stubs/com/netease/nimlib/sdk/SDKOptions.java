// Stand-in for NetEase NIM's SDKOptions: the options the app sets; the stand-in reads the storage root, user info provider and notification config.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public int thumbnailSize;
    public UserInfoProvider userInfoProvider;
    public boolean sessionReadAck;
    public boolean animatedImageThumbnailEnabled;
    public boolean asyncInitSDK;
    public boolean reducedIM;
    public boolean checkManifestConfig;
    public boolean enableTeamMsgAck;
    public boolean shouldConsiderRevokedMessageUnreadCount;
    public String loginCustomTag;
    public boolean useXLog;
    public boolean notifyStickTopSession;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
