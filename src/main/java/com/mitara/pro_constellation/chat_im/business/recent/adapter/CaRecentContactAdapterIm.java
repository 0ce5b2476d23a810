/*
 * Binds each recent contact into a list row: avatar, display name, last-message digest with emoji
 * parsing, time, and an unread badge. The avatar path goes from loadBuddyAvatar through the UI kit
 * user-info provider; official accounts and contacts without usable info get the default avatar,
 * while the rest have their avatar short URL resolved asynchronously by NosService before the
 * image is loaded through CaGlideUtils. The badge text comes from unreadCountShowRule, which caps
 * the count.
 */
package com.mitara.pro_constellation.chat_im.business.recent.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cautils.CaGlideUtils;
import com.mitara.pro_constellation.chat_im.CaSessionHelper;
import com.mitara.pro_constellation.chat_im.OfficialMemberHelper;
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit;
import com.mitara.pro_constellation.chat_im.business.session.emoji.ImMoonUtil;
import com.mitara.pro_constellation.chat_im.business.uinfo.ImUserInfoHelper;
import com.mitara.pro_constellation.chat_im.common.ui.drop.DropFake;
import com.mitara.pro_constellation.chat_im.common.util.sys.ImTimeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 最近联系人列表的数据适配器
 */
public class CaRecentContactAdapterIm extends BaseQuickAdapter<RecentContact, BaseViewHolder> {

    public CaRecentContactAdapterIm() {
        super(R.layout.im_contact_list_item);
    }

    private void changeUrlBeforeLoad(RoundedImageView headImageView, String url) {
        if (TextUtils.isEmpty(url)) {
            CaGlideUtils.Companion.getInstance().loadImages(getContext(), headImageView, "https://",
                    R.drawable.im_avatar_default);
        } else {
            // Resolution is asynchronous, so the image is set later from the callback, not before
            // this method returns.
            NIMClient.getService(NosService.class).getOriginUrlFromShortUrl(url).setCallback(new RequestCallbackWrapper<String>() {
                @Override
                public void onResult(int code, String originUrl, Throwable exception) {
                    // If resolution yields an empty URL, the original short URL is loaded instead.
                    CaGlideUtils.Companion.getInstance().loadImages(getContext(), headImageView, TextUtils.isEmpty(originUrl) ? url : originUrl,
                            R.drawable.im_avatar_default);
                }
            });
        }
    }

    private void updateNewIndicator(DropFake view, RecentContact recent) {
        int count = recent.getUnreadCount();
        // The badge is visible only for positive counts, yet its text is set in every case.
        if (count > 0) {
            view.setVisibility(View.VISIBLE)
            ;
        } else {
            view.setVisibility(View.GONE);
        }
        view.setText(unreadCountShowRule(count));
    }

    /**
     * 加载头像
     */
    public void loadBuddyAvatar(RoundedImageView headImageView, String account) {
        // With an empty account the view is left untouched.
        if (!TextUtils.isEmpty(account)) {
            UserInfo userInfo = CaNimUIKit.getUserInfoProvider().getUserInfo(account);
            // Info must exist and carry a non-empty account before its avatar is considered.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccount())) {
                // Official accounts always get the default avatar, whatever their stored avatar
                // URL.
                if (OfficialMemberHelper.isOfficeMessage(account)) {
                    CaGlideUtils.Companion.getInstance().loadImages(getContext(), headImageView, "https://",
                            R.drawable.im_avatar_default);
                } else {
                    changeUrlBeforeLoad(headImageView, userInfo != null ? userInfo.getAvatar() : null);
                }
            } else {
                // Unknown users also fall back to the default avatar.
                CaGlideUtils.Companion.getInstance().loadImages(getContext(), headImageView, "https://",
                        R.drawable.im_avatar_default);
            }
        }
    }

    public String unreadCountShowRule(int unreadCount) {
        // Caps the badge at 99: 5 shows "5", 150 shows "99".
        return String.valueOf(Math.min(unreadCount, 99));
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, RecentContact recentContact) {
        // The contact id doubles as the account for the avatar lookup.
        loadBuddyAvatar(holder.getView(R.id.avatar_image_relative), recentContact.getContactId());
        //联系人名字
        holder.setText(R.id.tv_contact_relative_title, ImUserInfoHelper.getUserTitleName(recentContact.getContactId(), recentContact.getSessionType()));
        //最后一条消息
        ImMoonUtil.identifyRecentVHFaceExpressionAndTags(getContext(), holder.getView(R.id.tv_contact_relative_content), CaSessionHelper.getMsgDigest(recentContact.getAttachment(),
                recentContact.getMsgType(), recentContact.getContent()), -1, 0.45f);
        //消息时间
        holder.setText(R.id.tv_contact_relative_time, ImTimeUtil.getTimeShowString(recentContact.getTime(), true));
        //最后一条消息 未读数量指示器
        updateNewIndicator(holder.getView(R.id.tv_recently_relative_new_msg), recentContact);
    }
}
