/*
 * Fallback for unknown type numbers. It keeps the data object as JSON text and parses it again on
 * send, always with type 0.
 */
package com.mitara.pro_constellation.chat_im.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ImDefaultImCustomAttachment extends ImCustomAttachment {
    public String content;

    public ImDefaultImCustomAttachment() {
        super(0);
    }

    public String getContent() {
        return content;
    }

    @Override
    public void parseData(JSONObject data) {
        this.content = data.toJSONString();
    }

    @Override
    public JSONObject packData() {
        JSONObject object = null;
        try {
            // If content does not parse, object stays null, so toJson writes the type key with no
            // data.
            object = JSON.parseObject(this.content);
        }catch (Exception e) {

        }
        return object;
    }
}
