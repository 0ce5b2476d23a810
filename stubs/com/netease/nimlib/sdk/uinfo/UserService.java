// Stand-in for NetEase NIM's UserService: profiles held by the IM server.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public interface UserService {
    NimUserInfo getUserInfo(String account);
}
