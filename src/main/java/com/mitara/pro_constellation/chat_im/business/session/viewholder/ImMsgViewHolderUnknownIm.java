/*
 * Fallback row that shows a fixed layout with nothing bound from the message, keeps the head image
 * visible, and sets no bubble background on either side.
 */
package com.mitara.pro_constellation.chat_im.business.session.viewholder;

import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.chat_im.common.ui.recyclerview.adapter.ImBaseMultiItemFetchLoadAdapter;

/**
 *  未知消息类型
 */

public class ImMsgViewHolderUnknownIm extends ImMsgViewHolderBaseIm {

    public ImMsgViewHolderUnknownIm(ImBaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.im_message_item_unknown;
    }

    @Override
    public void inflateContentView() {
    }

    @Override
    public void bindContentView() {
    }

    /**
     * Returning true keeps the avatar, so the row still shows who sent the message even though its
     * content is not rendered.
     */
    @Override
    public boolean isShowHeadImage() {
        return true;
    }

    @Override
    public int leftBackground() {
        return 0;//不设置背景
    }

    @Override
    public int rightBackground() {
        return 0;//不设置背景
    }
}
