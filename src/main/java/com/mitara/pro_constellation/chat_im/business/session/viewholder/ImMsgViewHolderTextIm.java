/*
 * Text message row: shows the message content in one TextView from the text layout.
 */
package com.mitara.pro_constellation.chat_im.business.session.viewholder;

import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.chat_im.common.ui.recyclerview.adapter.ImBaseMultiItemFetchLoadAdapter;

/**
 * 文本与提示消息条目；提示消息不显示头像
 */
public class ImMsgViewHolderTextIm extends ImMsgViewHolderBaseIm {
    public TextView bodyTextView;

    public ImMsgViewHolderTextIm(ImBaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.im_message_item_text;
    }

    @Override
    public void inflateContentView() {
        // Looked up once when the row is created; bindContentView reuses it for each message.
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    public void bindContentView() {
        bodyTextView.setText(message.getContent());
    }

    @Override
    public boolean isShowHeadImage() {
        // Called during bind after the message is set, so the choice is made per message.
        return message.getMsgType() != MsgTypeEnum.tip;
    }
}
