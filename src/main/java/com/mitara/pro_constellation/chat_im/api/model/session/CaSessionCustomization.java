/*
 * Holds the settings for one chat screen: a background color, the "+" panel actions, and two hooks
 * a subclass can override. Both hooks do nothing by default, and getMessageDigest returns null.
 */
package com.mitara.pro_constellation.chat_im.api.model.session;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.mitara.pro_constellation.chat_im.business.session.actions.ImBaseAction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 聊天界面定制化参数：背景色与加号面板里的操作。随 Intent 传递，所以可序列化。
 */
public class CaSessionCustomization implements Serializable {
    public int backgroundColor;
    /**
     * Declared as ArrayList rather than List, because ArrayList is itself Serializable and the
     * List interface is not.
     */
    public ArrayList<ImBaseAction> actions;

    /**
     * 消息摘要；null 表示不定制
     */
    public String getMessageDigest(IMMessage message) {
        return null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
