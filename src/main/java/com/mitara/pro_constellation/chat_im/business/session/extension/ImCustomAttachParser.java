/*
 * Turns the JSON of a custom message attachment into an ImCustomAttachment, and builds that JSON
 * when sending. The text is an object with an integer type and a data object. parse picks a
 * subclass by type, and packData writes the same two keys for ImCustomAttachment.toJson.
 */
package com.mitara.pro_constellation.chat_im.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class ImCustomAttachParser implements MsgAttachmentParser {

    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String s) {
        ImCustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(s);
            // A missing type key unboxes null and throws, so parse returns null.
            int type = object.getInteger(KEY_TYPE);
            JSONObject dataObject = object.getJSONObject(KEY_DATA);
            switch (type) {
                case ImCustomAttachmentType.CALL:
                    attachment = new ImCallAttachmentIm();
                    break;
                case ImCustomAttachmentType.MSG_GIFT:
                    attachment = new ImGiftAttachmentIm();
                    break;
                // Any other type, such as 5, becomes the default attachment, which keeps the raw
                // data text.
                default:
                    attachment = new ImDefaultImCustomAttachment();
                    break;
            }
            attachment.fromJson(dataObject);
        } catch (Exception e) {

        }

        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // With null data only the type key is written, giving for example {"type":0}.
        if(data != null) {
            object.put(KEY_DATA, data);
        }

        return object.toJSONString();
    }
}
