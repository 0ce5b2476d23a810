/*
 * Base for custom attachments. It holds the type number, passes the data object to the subclass
 * parseData, and wraps the subclass packData output with that type through
 * ImCustomAttachParser.packData in toJson.
 */
package com.mitara.pro_constellation.chat_im.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class ImCustomAttachment implements MsgAttachment {
    public int type;

    public ImCustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        // Null data skips parseData and leaves the fields at their defaults.
        if (data != null) {
            parseData(data);
        }
    }

    public int getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        return ImCustomAttachParser.packData(type, packData());
    }

    /**
     * 解析附件内容
     */
    public abstract void parseData(JSONObject data);

    /**
     * 打包附件内容
     */
    public abstract JSONObject packData();
}
