package com.mitara.pro_constellation.chat_im.business.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * What the session's modules share: the screen, the peer and the proxy back to the fragment.
 */
public class ImContainer {
    /**
     * All fields are final. A session switch builds a new container and passes it to reload on
     * each panel.
     */
    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ImModuleProxy proxy;
    public final boolean proxySend;

    public ImContainer(Activity activity, String account, SessionTypeEnum sessionType, ImModuleProxy proxy, boolean proxySend) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
        this.proxySend = proxySend;
    }
}
