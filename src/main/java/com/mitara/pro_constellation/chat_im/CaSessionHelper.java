/*
 * Wires the NIM chat layer into the app and answers session-related queries. init registers the
 * attachment parser, avatar-click listener, custom view holders, incoming-message observer, the
 * message filter for the call-signal account and the online-status listener, then hands the
 * single-chat and recent-list customizations to CaNimUIKit and creates the notifier. Those two
 * customizations and the notifier live in static fields shared by all callers. getMsgDigest turns
 * an attachment, type and text into the preview string both customizations show, and the
 * startP2PSession overloads gate opening a chat window.
 */
package com.mitara.pro_constellation.chat_im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.pets.common.utils.FastClickUtil;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cabase.CaBaseApplication;
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper;
import com.mitara.pro_constellation.careceiver.CaEaseNotifier;
import com.mitara.pro_constellation.cautils.CaLoginUtils;
import com.mitara.pro_constellation.cautils.CaProfileUtils;
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit;
import com.mitara.pro_constellation.chat_im.api.model.recent.CaRecentCustomization;
import com.mitara.pro_constellation.chat_im.api.model.session.CaSessionCustomization;
import com.mitara.pro_constellation.chat_im.api.model.session.CaSessionEventListener;
import com.mitara.pro_constellation.chat_im.business.session.actions.ImBaseAction;
import com.mitara.pro_constellation.chat_im.business.session.actions.ImImageAction;
import com.mitara.pro_constellation.chat_im.business.session.actions.ImTakeAction;
import com.mitara.pro_constellation.chat_im.business.session.actions.ImVideoAction;
import com.mitara.pro_constellation.chat_im.business.session.actions.ImVoiceAction;
import com.mitara.pro_constellation.chat_im.business.session.extension.ImCallAttachmentIm;
import com.mitara.pro_constellation.chat_im.business.session.extension.ImCustomAttachParser;
import com.mitara.pro_constellation.chat_im.business.session.extension.ImGiftAttachmentIm;
import com.mitara.pro_constellation.chat_im.business.session.viewholder.ImMsgViewHolderCallIm;
import com.mitara.pro_constellation.chat_im.business.session.viewholder.ImMsgViewHolderGiftIm;
import com.mitara.pro_constellation.chat_im.business.uinfo.ImUserInfoHelper;
import com.mitara.pro_constellation.chat_im.preference.CaNIMCache;
import com.mitara.pro_constellation.heartbeat.CaCallUtils;
import com.mitara.pro_constellation.ui.caactivity.live.VideoCallActivity;
import com.mitara.pro_constellation.ui.caactivity.live.VoiceCallActivity;

import java.util.ArrayList;
import java.util.List;

public class CaSessionHelper {

    /**
     * Lazily built in getCaRecentCustomization, which also rewrites fields of p2pCustomization, so
     * p2pCustomization must exist first; init calls getP2pCustomization before it.
     */
    public static CaRecentCustomization caRecentCustomization;
    /**
     * Null until initNotifier runs, which is why every use below checks for null.
     */
    public static CaEaseNotifier notifier = null;
    /**
     * Lazily built by getP2pCustomization and shared by every single-chat window.
     */
    public static CaSessionCustomization p2pCustomization;

    /**
     * Creates the recent-contact customization once; its default digest reuses getMsgDigest on the
     * contact's last message fields.
     */
    public static CaRecentCustomization getCaRecentCustomization() {
        if (caRecentCustomization == null) {
            caRecentCustomization = new CaRecentCustomization() {
                @Override
                public String getDefaultDigest(RecentContact recent) {
                    return CaSessionHelper.getMsgDigest(recent.getAttachment(), recent.getMsgType(), recent.getContent());
                }
            };
            // 基本定制（背景,Action栏）
            p2pCustomization.backgroundColor = ColorUtils.getColor(R.color.ca_bg_color);

            // 定制加号点开后可以包含的操作
            ArrayList<ImBaseAction> list = new ArrayList<>();
            // Reassigns the same four plus-panel actions on p2pCustomization that
            // getP2pCustomization already set, replacing that list with a new one.
            list.add(new ImImageAction());
            list.add(new ImTakeAction());
            list.add(new ImVideoAction());
            list.add(new ImVoiceAction());
            p2pCustomization.actions = list;
        }
        return caRecentCustomization;
    }

    public static CaEaseNotifier getNotifier() {
        return notifier;
    }

    /**
     * Creates the single-chat customization once, with getMsgDigest as the digest, the app
     * background color and four plus-panel actions.
     */
    public static CaSessionCustomization getP2pCustomization() {
        if (p2pCustomization == null) {
            p2pCustomization = new CaSessionCustomization() {
                @Override
                public String getMessageDigest(IMMessage message) { // 设置消息摘要
                    return CaSessionHelper.getMsgDigest(message);
                }

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }
            };
            // 基本定制（背景,Action栏）
            p2pCustomization.backgroundColor = ColorUtils.getColor(R.color.ca_bg_color);

            // 定制加号点开后可以包含的操作
            ArrayList<ImBaseAction> list = new ArrayList<>();
            // Order here is the order the actions appear in the plus panel: image, take, video,
            // voice.
            list.add(new ImImageAction());
            list.add(new ImTakeAction());
            list.add(new ImVideoAction());
            list.add(new ImVoiceAction());
            p2pCustomization.actions = list;
        }
        return p2pCustomization;
    }

    /**
     * The parser is registered before view holders and observers so custom attachments arriving
     * afterwards can be decoded.
     */
    public static void init() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new ImCustomAttachParser());
        // 会话窗口的定制初始化。
        setSessionListener();
        // 注册自定义消息的ViewHolder
        registerViewHolders();

        // 注册消息接收观察者
        registerImLister();

        //注册消息过滤器，对于被过滤掉的消息，APP 不会收到。若过滤规则发生变化，可再次调用该接口传入新的消息过滤器覆盖原有过滤器。
        registerIMMessageFilter();

        // 注册在线状态变化监听
        registerOnlineStateChangeListener();

        // 赋值单聊会话的定制化信息
        CaNimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());

        // 赋值会话列表的定制化信息。定制自己需要的Item
        CaNimUIKit.setRecentCustomization(getCaRecentCustomization());

        // Created last, so messages arriving between observer registration and this line find
        // getNotifier() null and are not notified.
        initNotifier();
    }

    public static void initNotifier() {
        notifier = new CaEaseNotifier(CaBaseApplication.instance);
    }

    /**
     * 注册消息过滤器，对于被过滤掉的消息，APP 不会收到。若过滤规则发生变化，可再次调用该接口传入新的消息过滤器覆盖原有过滤器。
     */
    public static void registerIMMessageFilter() {
        // Returning true drops the message before the app receives it, so every message from
        // OFFICE_ACCOUNT1 is consumed here as a call signal, even one with empty content.
        NIMClient.getService(MsgService.class).registerIMMessageFilter(imMessage -> {
            if (imMessage.getSessionId().equals(OfficialMemberHelper.OFFICE_ACCOUNT1)) {
                String messageIncoming = imMessage.getContent();
                if (!TextUtils.isEmpty(messageIncoming)) {
                    // A notification is shown only while the call handler reports running; the
                    // content is passed to callNettyMsgProcess either way.
                    if (CaCallUtils.Companion.getInstance().isRuning()) {
                        if (getNotifier() != null) {
                            getNotifier().notify(imMessage);
                        }
                    }
                    Log.i("呼叫", "收到呼叫消息-----云信 " + messageIncoming);
                    CaCallUtils.Companion.getInstance().callNettyMsgProcess(messageIncoming);
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Runs for each batch of received messages; when neither call activity is in the back stack,
     * each message not from an official or push account produces a notification.
     */
    private static Observer<List<IMMessage>> messageReceiverObserver = imMessageList -> {
        // 通话界面不在栈中时，对非官方账号的消息发出通知
        if (!ActivityUtils.isActivityExistsInStack(VoiceCallActivity.class) &&
                !ActivityUtils.isActivityExistsInStack(VideoCallActivity.class)) {
            for (IMMessage message : imMessageList) {
                if (!OfficialMemberHelper.isOfficeOrPushMsg(message.getSessionId())) {
                    if (getNotifier() != null) getNotifier().notify(message);
                }
            }
        }
        // The unread refresh event is posted for every batch, including batches received during a
        // call.
        BusUtils.post("ref_unread");
    };

    public static void registerImLister() {
        // The second argument true registers the observer; passing false to the same call would
        // remove it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageReceiverObserver, true);
    }

    /**
     * 注册在线状态变化监听
     */
    public static void registerOnlineStateChangeListener() {
        // 监听在线状态的改变
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusCode -> {
            // Both kick codes show the same toast; the forced-logout check below runs
            // independently of them.
            if (statusCode == StatusCode.KICK_BY_OTHER_CLIENT) { // 被挤下线的情况(代表我又在别的设备上登录了)
                ThreadUtils.runOnUiThread(() -> ToastUtils.showShort("账号在其他端登录"));
            } else if (statusCode == StatusCode.KICKOUT) {
                ThreadUtils.runOnUiThread(() -> ToastUtils.showShort("账号在其他端登录"));
            }
            // Any status that rules out automatic re-login triggers logout, whether or not a toast
            // was shown.
            if (statusCode.wontAutoLoginForever()) { // 无法再自动登录的情况
                CaLoginUtils.INSTANCE.loginOut(); // 退出登录
            }
        }, true);
    }

    /**
     * Maps each custom attachment class to its view holder so messages carrying them render with
     * the matching layout.
     */
    public static void registerViewHolders() {
        // 自定义消息
        CaNimUIKit.registerMsgItemViewHolder(ImCallAttachmentIm.class, ImMsgViewHolderCallIm.class);
        CaNimUIKit.registerMsgItemViewHolder(ImGiftAttachmentIm.class, ImMsgViewHolderGiftIm.class);
    }

    public static void setSessionListener() {
        CaNimUIKit.setSessionListener(new CaSessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) { // 点击头像事件的监听
                // A user id of 0 means no user id could be derived from the sender account, so the
                // click is ignored before the fast-click guard runs.
                long cust_id_msg = ImUserInfoHelper.getUserId(message.getFromAccount());
                if (cust_id_msg == 0) {
                    return;
                }
                if (FastClickUtil.isFastClick())
                    return;
                CaProfileUtils.INSTANCE.startActivity(cust_id_msg);
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) { // 发送回执的监听
            }
        });
    }

    /**
     * Rejects an empty account and the user's own account as returned by CaPreferenceHelper, with
     * a toast in the latter case, before delegating with no anchor message.
     */
    public static void startP2PSession(Context context, String account) {
        if (TextUtils.isEmpty(account)) return;
        if (account.equals(CaPreferenceHelper.INSTANCE.imAccount())) {
            ToastUtils.showLong("自己不能和自己聊天");
            return;
        }
        startP2PSession(context, account, null);
    }

    /**
     * 启动聊天窗口
     */
    public static void startP2PSession(Context context, String account, IMMessage imMessage) {
        // This overload checks against the account in CaNIMCache: nothing opens when that account
        // is empty or equal to the target.
        String mAccount = CaNIMCache.getAccount();
        if (!TextUtils.isEmpty(mAccount))
            if (!mAccount.equals(account))
                CaNimUIKit.startP2PSession(context, account, imMessage);
    }

    //获取消息摘要:获取会话或消息相关摘要
    public static String getMsgDigest(IMMessage message) {
        return getMsgDigest(message.getAttachment(), message.getMsgType(), message.getContent());
    }

    /**
     * Custom attachments take priority; a call attachment with call_type 1 gives "[视频通话]", 2 gives
     * "[语音通话]", and any other value falls through to the type switch.
     */
    public static String getMsgDigest(MsgAttachment attachment, MsgTypeEnum msgType, String content) {
        if (attachment != null) {
            if (attachment instanceof ImCallAttachmentIm) {
                ImCallAttachmentIm imCallAttachmentIm = (ImCallAttachmentIm) attachment;
                if (imCallAttachmentIm.getCall_type() == 1) {
                    return "[视频通话]";
                } else if (imCallAttachmentIm.getCall_type() == 2) {
                    return "[语音通话]";
                }
            } else if (attachment instanceof ImGiftAttachmentIm) {
                return "[礼物消息]";
            }
        }
        // Text messages show their own content; types not listed here, such as custom, reach the
        // default below.
        switch (msgType) {
            case text:
                return content;
            case audio:
                return "[语音消息]";
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            case location:
                return "[位置]";
            case file:
                return "[文件]";
        }
        // Fallback preview for all other types, including gift-less custom messages; note the
        // trailing space.
        return "[自定义消息] ";
    }
}
