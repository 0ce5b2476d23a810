// Stand-in for NetEase NIM's SessionTypeEnum: the kinds of session the app uses.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Only None and P2P here; the SDK also has Team and other session types.
 */
public enum SessionTypeEnum {
    None, P2P
}
