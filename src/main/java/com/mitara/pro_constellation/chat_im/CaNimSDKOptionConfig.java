/*
 * Builds the configuration handed to the NIM SDK at startup. getSDKOptions creates an SDKOptions,
 * lets initStatusBarNotificationConfig attach a notification config, then sets the storage root
 * under getAppCacheDir plus many message-handling flags. The notification config is a cached one
 * from CaImConfigPreferences if present, otherwise the defaults from
 * loadStatusBarNotificationConfig; it is written back to preferences either way. The static
 * notifier customization only supplies the revoke tip text and returns null for notification
 * content and ticker.
 */
package com.mitara.pro_constellation.chat_im;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.ColorUtils;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cabase.CaBaseApplication;
import com.mitara.pro_constellation.caconfig.CaSPConfig;
import com.mitara.pro_constellation.chat_im.api.wrapper.CaMessageRevokeTip;
import com.mitara.pro_constellation.chat_im.api.wrapper.CaNimUserInfoProvider;
import com.mitara.pro_constellation.chat_im.business.session.viewholder.ImMsgViewHolderThumbBaseIm;
import com.mitara.pro_constellation.chat_im.preference.CaImConfigPreferences;
import com.mitara.pro_constellation.chat_im.preference.CaNIMCache;
import com.mitara.pro_constellation.ui.caactivity.camain.CaMainActivity;

import java.io.IOException;

public class CaNimSDKOptionConfig {
    /**
     * Shared notifier customization; revoke tips are built by CaMessageRevokeTip from the revoked
     * message and the revoking account, while the other two hooks return null.
     */
    public static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null;
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null;
        }

        @Override
        public String makeRevokeMsgTip(String revokeAccount, IMMessage imMessage) {
            return CaMessageRevokeTip.getRevokeTipContent(imMessage, revokeAccount);
        }
    };

    /**
     * Returns the canonical external cache directory, or falls back to the package-named folder
     * under external storage when that directory is unavailable or canonicalising it throws.
     */
    public static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An IOException or a missing cache dir leaves the path null, so for package "a.b" the
        // result becomes "<external storage root>/a.b"; the fallback reads the package name from
        // CaNIMCache's context, not from the argument.
        if (TextUtils.isEmpty(storageRootPath)) {
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + CaNIMCache.getContext().getPackageName();
        }

        return storageRootPath;
    }

    /**
     * Notification config is set first because initStatusBarNotificationConfig writes into the
     * options object passed in; every later field is a fixed value except the storage path,
     * thumbnail size and manifest check.
     */
    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        initStatusBarNotificationConfig(options);
        // With cache dir "/x/cache" the SDK root becomes "/x/cache/nim".
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim"; // 配置数据库、语音、日志等文件缓存的根目录
        options.preloadAttach = true; // 配置附件（语音、图片、文件、视频等）是否在收到消息时进行预下载
        // Thumbnails are sized to the same maximum edge the message view holders use to display
        // images.
        options.thumbnailSize = ImMsgViewHolderThumbBaseIm.getImageMaxEdge(); // 配置预览图大小
        options.userInfoProvider = new CaNimUserInfoProvider(CaNIMCache.getContext()); // 配置用户信息提供者
        options.sessionReadAck = true; // 设置是否发送已读回执
        options.animatedImageThumbnailEnabled = true; // 是否开启动图缩略图
        options.asyncInitSDK = false; // 是否开启异步初始化方式，在异步模式下，init接口将很快返回，初始化过程在SDK内部异步完成， 完成时通过注册的监听者回调。
        options.reducedIM = false; // 是否开启精简 IM 模式
        // Manifest checking follows the application's debug flag, so release builds skip it.
        options.checkManifestConfig = CaBaseApplication.instance.isDebug(); // 标记SDK会检测AndroidManifest配置的内容。
        options.enableTeamMsgAck = true; // 高级群消息是否需要已读消息回执
        options.shouldConsiderRevokedMessageUnreadCount = true; // 消息撤回是否影响会话未读数
        options.loginCustomTag = "登录自定义字段"; // 自定义登录附加字段
        options.useXLog = false; // 是否在 app 层使用 XLog
        options.notifyStickTopSession = true; // 是否通知置顶会话

        return options;
    }

    /**
     * loadStatusBarNotificationConfig always runs, even when a cached config will replace it, so
     * its defaults are still pushed into CaNIMCache.
     */
    public static void initStatusBarNotificationConfig(SDKOptions options) {
        // load 用户的配置
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
        // 读取本地缓存的配置
        StatusBarNotificationConfig cache_config = CaImConfigPreferences.getStatusConfig();
        // 有缓存时使用缓存的配置
        if (cache_config != null) {
            // A cached config wins over the defaults, but its entrance is reassigned below so
            // tapping a notification always opens CaMainActivity whichever config is used.
            config = cache_config;
        }
        // 点击通知栏跳转到该Activity
        config.notificationEntrance = CaMainActivity.class; // 跳转到一个activity
        // 保存config的修改
        CaImConfigPreferences.setStatusConfig(config);
        // 设置到 SDK 配置中
        options.statusBarNotificationConfig = config;
    }

    /**
     * Builds the default notification config: opens CaMainActivity, uses the icon from CaSPConfig
     * and the accent color, and shows a badge.
     */
    public static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = CaMainActivity.class; // 跳转到一个activity
        config.notificationSmallIconId = CaSPConfig.app_lunch();
        config.notificationColor = ColorUtils.getColor(R.color.colorAccent);
        config.showBadge = true;
        // Stores the defaults in CaNIMCache before returning them, so that cache holds these
        // defaults even when a cached preference config is used instead.
        CaNIMCache.setNotificationConfig(config);
        return config;
    }
}
