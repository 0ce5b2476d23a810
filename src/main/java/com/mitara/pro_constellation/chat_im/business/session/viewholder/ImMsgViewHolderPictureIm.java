/*
 * Picture message row: supplies the picture layout and relies on the base class for thumbnail
 * sizing and loading.
 */
package com.mitara.pro_constellation.chat_im.business.session.viewholder;

import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.chat_im.common.ui.recyclerview.adapter.ImBaseMultiItemFetchLoadAdapter;

/**
 * 图片消息条目
 */
public class ImMsgViewHolderPictureIm extends ImMsgViewHolderThumbBaseIm {

    public ImMsgViewHolderPictureIm(ImBaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * The picture is its own thumbnail.
     */
    @Override
    public String thumbFromSourceFile(String path) {
        // Returning the source path makes the base class load the full local image when no saved
        // thumbnail exists.
        return path;
    }

    @Override
    public int getContentResId() {
        return R.layout.im_message_item_picture;
    }
}
