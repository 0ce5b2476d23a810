/*
 * Renders a gift chat message by inflating the gift layout and finding its image and text views.
 * On each bind it reads the message's gift attachment to load the gift picture and show its name,
 * plus a line naming the conversation peer. inflateContentView must run before bindContentView,
 * because binding writes to the views it finds.
 */
package com.mitara.pro_constellation.chat_im.business.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cautils.CaGlideUtils;
import com.mitara.pro_constellation.chat_im.business.session.extension.ImGiftAttachmentIm;
import com.mitara.pro_constellation.chat_im.business.uinfo.ImUserInfoHelper;
import com.mitara.pro_constellation.chat_im.common.ui.recyclerview.adapter.ImBaseMultiItemFetchLoadAdapter;

/**
 * 礼物条目
 */
public class ImMsgViewHolderGiftIm extends ImMsgViewHolderBaseIm {

    public ImageView nim_message_item_img;
    public TextView nim_message_item_nickname;
    public TextView nim_message_item_gift_name;
    public TextView nim_message_item_gift_number;

    public ImMsgViewHolderGiftIm(ImBaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.im_message_item_gift;
    }

    @Override
    public void inflateContentView() {
        nim_message_item_img = findViewById(R.id.nim_message_item_img);
        nim_message_item_nickname = findViewById(R.id.nim_message_item_nickname);
        nim_message_item_gift_name = findViewById(R.id.nim_message_item_gift_name);
        nim_message_item_gift_number = findViewById(R.id.nim_message_item_gift_number);
    }

    @Override
    public void bindContentView() {
        // The cast assumes the adapter routes only gift-attachment messages here; any other
        // attachment type throws ClassCastException.
        ImGiftAttachmentIm attachment = (ImGiftAttachmentIm) message.getAttachment();
        CaGlideUtils.Companion.getInstance().loadImages(context, nim_message_item_img, attachment.getGift_url(), R.drawable.nim_list_item_selector);

        // Formatting with %s turns a null gift name into the text "null" rather than failing.
        nim_message_item_gift_name.setText(String.format("%s", attachment.getGift_name()));
        // Sent messages read 送了 plus a name and received ones 收到. Both take the name from the
        // session id, so it is the same person's name in either direction.
        if (!isReceivedMessage()) {
            nim_message_item_nickname.setText(String.format("送了%s", ImUserInfoHelper.getUserDisplayName(message.getSessionId())));
        } else {
            nim_message_item_nickname.setText(String.format("收到%s", ImUserInfoHelper.getUserDisplayName(message.getSessionId())));
        }
    }

    @Override
    public int leftBackground() {
        return 0;
    }

    @Override
    public int rightBackground() {
        return 0;
    }
}
