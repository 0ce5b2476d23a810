// Stand-in for NetEase NIM's StatusCode: the online states of the client.
package com.netease.nimlib.sdk;

/**
 * Fewer states than the SDK's enum, which also has NET_BROKEN and SYNCING.
 */
public enum StatusCode {
    UNLOGIN, CONNECTING, LOGINING, LOGINED, KICKOUT, KICK_BY_OTHER_CLIENT, FORBIDDEN, PWD_ERROR;

    public boolean wontAutoLoginForever() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN || this == PWD_ERROR;
    }
}
