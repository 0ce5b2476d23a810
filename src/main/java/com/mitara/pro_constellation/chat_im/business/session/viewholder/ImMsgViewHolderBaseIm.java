/*
 * Builds and binds one message row. create inflates the shared row, then the subclass's content
 * layout into contentContainer, then lets the subclass find its views. bind fills in avatar,
 * alignment, bubble and listeners for a message, and ends with the subclass's bindContentView.
 * Subclasses supply the content layout and the two content hooks, and may change bubbles, avatar
 * display and click handling.
 */
package com.mitara.pro_constellation.chat_im.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cautils.CaGlideUtils;
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit;
import com.mitara.pro_constellation.chat_im.api.model.session.CaSessionEventListener;
import com.mitara.pro_constellation.chat_im.business.session.module.ImModuleProxy;
import com.mitara.pro_constellation.chat_im.common.ui.dialog.CustomAlertDialog;
import com.mitara.pro_constellation.chat_im.common.ui.imageview.HeadImageView;
import com.mitara.pro_constellation.chat_im.common.ui.recyclerview.adapter.ImBaseMultiItemFetchLoadAdapter;

/**
 * 会话窗口消息列表项的ViewHolder基类：头像、气泡方向与背景由这里处理，气泡内容由子类填充。
 */
public abstract class ImMsgViewHolderBaseIm {
    /**
     * Also where the current container is read from when a long press happens.
     */
    public ImBaseMultiItemFetchLoadAdapter adapter;
    public Context context;
    public View view;
    public IMMessage message;
    public HeadImageView avatarLeft;
    public HeadImageView avatarRight;
    public FrameLayout contentContainer;

    public ImMsgViewHolderBaseIm(ImBaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract int getContentResId();

    public abstract void inflateContentView();

    public abstract void bindContentView();

    /**
     * An override may return 0 to show no bubble background.
     */
    public int leftBackground() {
        return R.drawable.ca_im_left_qipao_bg;
    }

    public int rightBackground() {
        return R.drawable.ca_im_right_qipao_white_bg;
    }

    public boolean isShowHeadImage() {
        return true;
    }

    public void onItemClick() {
    }

    public View create(ViewGroup parent) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.im_message_item, parent, false);
        avatarLeft = view.findViewById(R.id.message_item_portrait_left);
        avatarRight = view.findViewById(R.id.message_item_portrait_right);
        contentContainer = view.findViewById(R.id.message_item_content);
        // attachToRoot true puts the content layout directly into contentContainer.
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        // Called after inflation, so the subclass's views exist to be found.
        inflateContentView();
        return view;
    }

    public void bind(IMMessage message) {
        // Set first, because isReceivedMessage, isShowHeadImage and bindContentView all read it.
        this.message = message;
        boolean received = isReceivedMessage();
        HeadImageView avatar = received ? avatarLeft : avatarRight;
        // Both avatars are hidden before one is shown, since a reused row may still show the other
        // side's avatar.
        avatarLeft.setVisibility(View.GONE);
        avatarRight.setVisibility(View.GONE);
        if (isShowHeadImage()) {
            avatar.setVisibility(View.VISIBLE);
            UserInfo userInfo = CaNimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
            // A missing profile passes null as the URL, with the default avatar as the fallback
            // drawable.
            CaGlideUtils.Companion.getInstance().loadImages(context, avatar, userInfo != null ? userInfo.getAvatar() : null,
                    R.drawable.im_avatar_default);
            avatar.setOnClickListener(v -> {
                CaSessionEventListener listener = CaNimUIKit.getSessionListener();
                if (listener != null) {
                    listener.onAvatarClicked(context, message);
                }
            });
        }
        ((LinearLayout) view).setGravity(received ? Gravity.START : Gravity.END);
        int background = received ? leftBackground() : rightBackground();
        // A 0 result clears the background instead of being passed to setBackgroundResource.
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }
        // Listeners are set again on every bind so they act on the message now shown.
        contentContainer.setOnClickListener(v -> onItemClick());
        contentContainer.setOnLongClickListener(v -> onItemLongClick());
        // Runs last, so content binding comes after the shared setup.
        bindContentView();
    }

    /**
     * Long press offers a reply, unless the session turns long presses off.
     */
    private boolean onItemLongClick() {
        // Read through the adapter at press time, so it follows a reload of the container.
        ImModuleProxy proxy = adapter.getContainer().proxy;
        if (!proxy.isLongClickEnabled()) {
            // false leaves the long press unconsumed; the true below consumes it once the dialog
            // is shown.
            return false;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.addItem("回复", () -> proxy.onReplyMessage(message));
        dialog.show();
        return true;
    }

    public <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    public boolean isReceivedMessage() {
        // Only direction In counts as received; any other direction is drawn as sent, aligned to
        // the end.
        return message.getDirect() == MsgDirectionEnum.In;
    }
}
