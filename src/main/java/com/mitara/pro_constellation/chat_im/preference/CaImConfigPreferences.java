package com.mitara.pro_constellation.chat_im.preference;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's IM notification settings, kept in their own SP file.
 */
public class CaImConfigPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_CONFIG = "status_config";

    public static boolean getNotificationToggle() {
        return sp().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /**
     * Null until a config has been saved.
     */
    @SuppressWarnings("unchecked")
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = sp().getString(KEY_STATUS_CONFIG);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object = JSON.parseObject(json);
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        try {
            config.notificationEntrance = (Class<? extends Activity>) Class.forName(object.getString("entrance"));
        } catch (Exception e) {
            // 入口类不存在时不设置
        }
        config.notificationSmallIconId = object.getIntValue("smallIcon");
        config.notificationColor = object.getIntValue("color");
        config.showBadge = object.getBooleanValue("badge");
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        JSONObject object = new JSONObject();
        object.put("entrance", config.notificationEntrance == null ? null : config.notificationEntrance.getName());
        object.put("smallIcon", config.notificationSmallIconId);
        object.put("color", config.notificationColor);
        object.put("badge", config.showBadge);
        sp().put(KEY_STATUS_CONFIG, object.toJSONString());
    }

    private static SPUtils sp() {
        return SPUtils.getInstance("ca_im_config");
    }
}
