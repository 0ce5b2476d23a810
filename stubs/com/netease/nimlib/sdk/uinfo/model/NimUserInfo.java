// Stand-in for NetEase NIM's NimUserInfo: a user profile held by the IM server, with its extension fields.
package com.netease.nimlib.sdk.uinfo.model;

import java.util.Map;

public interface NimUserInfo extends UserInfo {
    Map<String, Object> getExtensionMap();
}
