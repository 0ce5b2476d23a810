// Stand-in for NetEase NIM's IMMessageFilter: drops received messages before they are stored or delivered.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
