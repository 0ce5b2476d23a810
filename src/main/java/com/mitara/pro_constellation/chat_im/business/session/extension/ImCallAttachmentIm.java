/*
 * Call attachment of type CALL carrying content, call_type and msg_type in the data object.
 * parseData fills the fields and packData writes them back under the same keys, so a packed object
 * parses into equal values.
 */
package com.mitara.pro_constellation.chat_im.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class ImCallAttachmentIm extends ImCustomAttachment{
    public static final String KEY_CONTENT = "content";
    public static final String KEY_CALL_TYPE = "call_type";
    public static final String KEY_MSG_TYPE = "msg_type";

    public String content;
    public int call_type;
    public int msg_type;

    public ImCallAttachmentIm() {
        super(ImCustomAttachmentType.CALL);
    }

    public int getCall_type() {
        return call_type;
    }

    public String getContent() {
        return content;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    @Override
    public void parseData(JSONObject data) {
        // A missing content key gives null, and a missing call_type or msg_type gives 0 through
        // getIntValue.
        this.content = data.getString(KEY_CONTENT);
        this.call_type = data.getIntValue(KEY_CALL_TYPE);
        this.msg_type = data.getIntValue(KEY_MSG_TYPE);
    }

    @Override
    public JSONObject packData() {
        JSONObject object = new JSONObject();
        // Keys match those read in parseData, so the wrapper built by toJson, such as
        // {"type":1,"data":{...}}, parses back to the same values.
        object.put(KEY_CONTENT, this.content);
        object.put(KEY_CALL_TYPE, this.call_type);
        object.put(KEY_MSG_TYPE, this.msg_type);
        return object;
    }
}
