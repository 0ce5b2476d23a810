// Stand-in for NetEase NIM's MsgAttachment: what a non-text message carries; toJson is what travels.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
