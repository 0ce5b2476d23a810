/*
 * Gift attachment of type MSG_GIFT that carries a name, URL, svg value and count in the data
 * object. parseData and packData use the same four keys, so these values survive a pack and parse
 * round trip.
 */
package com.mitara.pro_constellation.chat_im.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class ImGiftAttachmentIm extends ImCustomAttachment{
    /**
     * The key names are private, so other code reads gift values through the getters, not through
     * the JSON keys.
     */
    private static final String KEY_GIFT_NAME = "gift_name";
    private static final String KEY_GIFT_URL = "gift_url";
    private static final String KEY_GIFT_SVG = "gift_svg";
    private static final String KEY_GIFT_NUMBER = "gift_number";

    public String content;
    public String gift_name;
    public String gift_url;
    public String gift_svg;
    public int gift_number;

    public ImGiftAttachmentIm() {
        super(ImCustomAttachmentType.MSG_GIFT);
    }

    public String getContent() {
        return content;
    }

    public String getGift_name() {
        return gift_name;
    }

    public int getGift_number() {
        return gift_number;
    }

    public String getGift_svg() {
        return gift_svg;
    }

    public String getGift_url() {
        return gift_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setGift_number(int gift_number) {
        this.gift_number = gift_number;
    }

    public void setGift_svg(String gift_svg) {
        this.gift_svg = gift_svg;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
    }

    @Override
    public void parseData(JSONObject data) {
        // Missing string keys give null, and a missing gift_number gives 0 through getIntValue.
        this.gift_name = data.getString(KEY_GIFT_NAME);
        this.gift_url = data.getString(KEY_GIFT_URL);
        this.gift_svg = data.getString(KEY_GIFT_SVG);
        this.gift_number = data.getIntValue(KEY_GIFT_NUMBER);
    }

    @Override
    public JSONObject packData() {
        // A gift count of 3 gives gift_number 3 in this object, and toJson wraps it as
        // {"type":2,"data":{...}}.
        JSONObject object = new JSONObject();
        object.put(KEY_GIFT_NAME, this.gift_name);
        object.put(KEY_GIFT_URL, this.gift_url);
        object.put(KEY_GIFT_SVG, this.gift_svg);
        object.put(KEY_GIFT_NUMBER, this.gift_number);
        return object;
    }
}
