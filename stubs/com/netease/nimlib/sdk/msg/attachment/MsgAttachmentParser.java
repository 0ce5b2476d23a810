// Stand-in for NetEase NIM's MsgAttachmentParser: rebuilds a received custom attachment from its JSON.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
