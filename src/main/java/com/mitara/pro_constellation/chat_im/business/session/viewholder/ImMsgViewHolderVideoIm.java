/*
 * Video message row whose display comes from its thumbnail base class. Tapping it opens the video
 * player activity for this message, and its thumbnails are extracted from the source video file.
 */
package com.mitara.pro_constellation.chat_im.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.chat_im.business.session.activity.ImWatchVideoActivity;
import com.mitara.pro_constellation.chat_im.common.ui.recyclerview.adapter.ImBaseMultiItemFetchLoadAdapter;
import com.mitara.pro_constellation.chat_im.common.util.media.ImBitmapDecoder;

/**
 * 视频消息条目
 */
public class ImMsgViewHolderVideoIm extends ImMsgViewHolderThumbBaseIm {

    public ImMsgViewHolderVideoIm(ImBaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void onItemClick() {
        ImWatchVideoActivity.start(context, message);
    }


    @Override
    public String thumbFromSourceFile(String srcPath) {
        // The thumbnail is written to the attachment's save path. Returning null on failure tells
        // the caller that no thumbnail was produced.
        String thumbPath = ((VideoAttachment) message.getAttachment()).getThumbPathForSave();
        boolean success = ImBitmapDecoder.extractThumbnail(srcPath, thumbPath);
        return success ? thumbPath : null;
    }

    @Override
    public int getContentResId() {
        return R.layout.im_message_item_video;
    }
}
