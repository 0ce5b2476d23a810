// Stand-in for NetEase NIM's MsgThreadOption: which message a reply answers and the thread it belongs to.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class MsgThreadOption implements Serializable {
    public String replyMsgIdClient = "";
    public String threadMsgIdClient = "";

    public String getReplyMsgIdClient() {
        return replyMsgIdClient;
    }

    public String getThreadMsgIdClient() {
        return threadMsgIdClient;
    }
}
