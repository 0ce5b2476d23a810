/*
 * Base for rows that show an image thumbnail. inflateContentView caps the image to a square whose
 * edge depends on screen width. bindContentView picks the image source, asking the subclass only
 * when no saved thumbnail exists but a local file does.
 */
package com.mitara.pro_constellation.chat_im.business.session.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cautils.CaGlideUtils;
import com.mitara.pro_constellation.chat_im.common.ui.recyclerview.adapter.ImBaseMultiItemFetchLoadAdapter;
import com.mitara.pro_constellation.chat_im.common.util.sys.ImScreenUtil;

/**
 * 带缩略图的消息条目（图片、视频）
 */
public abstract class ImMsgViewHolderThumbBaseIm extends ImMsgViewHolderBaseIm {
    public ImageView thumbnail;

    public ImMsgViewHolderThumbBaseIm(ImBaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    public static int getImageMaxEdge() {
        // The edge is 165/320 of the screen width; on a 1080-pixel screen, 165.0/320.0*1080 =
        // 556.875, which the cast turns into 556.
        return (int) (165.0 / 320.0 * ImScreenUtil.getScreenWidth());
    }

    /**
     * Makes a thumbnail of the local source file and returns its path, or null.
     */
    public abstract String thumbFromSourceFile(String path);

    @Override
    public void inflateContentView() {
        thumbnail = findViewById(R.id.message_item_thumb_thumbnail);
        thumbnail.setMaxWidth(getImageMaxEdge());
        // Both limits use the same edge, so the thumbnail fits in a square.
        thumbnail.setMaxHeight(getImageMaxEdge());
    }

    /**
     * A saved thumbnail first, else one made from the local file, else the remote url.
     */
    @Override
    public void bindContentView() {
        // The cast requires the message's attachment to be a FileAttachment.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String thumbPath = attachment.getThumbPath();
        if (TextUtils.isEmpty(thumbPath) && !TextUtils.isEmpty(attachment.getPath())) {
            thumbPath = thumbFromSourceFile(attachment.getPath());
        }
        // A null or empty result from thumbFromSourceFile also ends up loading the attachment's
        // URL.
        CaGlideUtils.Companion.getInstance().loadImages(context, thumbnail,
                TextUtils.isEmpty(thumbPath) ? attachment.getUrl() : thumbPath, R.drawable.nim_list_item_selector);
    }
}
