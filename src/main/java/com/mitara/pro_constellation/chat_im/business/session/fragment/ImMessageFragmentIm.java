/*
 * Runs a chat screen for one session, either one-to-one or group, whose id and type come from the
 * fragment arguments. parseIntent builds the message list panel and the input panel around a
 * shared ImContainer and subscribes to incoming messages and, when enabled, read receipts.
 * Outgoing messages go through appendPushConfigAndSend, then either the reply API or a per-type
 * check that may run a sensitive-content check before the real send. Sessions that
 * OfficialMemberHelper does not flag also get a gift panel; a gift is charged through GiftPre and
 * then posted as an IM message. The lifecycle methods mark the session as the current chat while
 * resumed and release observers and requests on teardown.
 */
package com.mitara.pro_constellation.chat_im.business.session.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cabean.CaGiftBean;
import com.mitara.pro_constellation.cabean.CaSendGiftBean;
import com.mitara.pro_constellation.cadialog.DialogComm2Ca;
import com.mitara.pro_constellation.caenums.CaSensitiveEnum;
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper;
import com.mitara.pro_constellation.capresenter.GiftPre;
import com.mitara.pro_constellation.cautils.CaNIMUtils;
import com.mitara.pro_constellation.cawidget.CustomGiftView;
import com.mitara.pro_constellation.chat_im.OfficialMemberHelper;
import com.mitara.pro_constellation.chat_im.api.model.main.CustomPushContentProvider;
import com.mitara.pro_constellation.chat_im.api.model.session.CaSessionCustomization;
import com.mitara.pro_constellation.chat_im.business.session.actions.ImBaseAction;
import com.mitara.pro_constellation.chat_im.business.session.actions.ImImageAction;
import com.mitara.pro_constellation.chat_im.business.session.actions.ImTakeAction;
import com.mitara.pro_constellation.chat_im.business.session.module.ImContainer;
import com.mitara.pro_constellation.chat_im.business.session.module.ImModuleProxy;
import com.mitara.pro_constellation.chat_im.business.session.module.input.ImInputPanel;
import com.mitara.pro_constellation.chat_im.business.session.module.list.ImMessageListPanelEx;
import com.mitara.pro_constellation.chat_im.business.uinfo.ImUserInfoHelper;
import com.mitara.pro_constellation.chat_im.common.ImCommonUtil;
import com.mitara.pro_constellation.chat_im.common.fragment.ImTFragment;
import com.mitara.pro_constellation.chat_im.impl.CaNimUIKitImpl;
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面基类
 */
public class ImMessageFragmentIm extends ImTFragment implements ImModuleProxy {
    public static final String TAG = "MessageActivity";

    // container
    public String sessionId; // p2p对方Account或者群id
    public SessionTypeEnum sessionType; // 会话类型

    // module
    public ImInputPanel imInputPanel; // 输入面板控制模块
    public ImMessageListPanelEx messageListPanel;

    public View rootView;

    /**
     * Read from the "customization" argument; when it or its actions are null, getActionList falls
     * back to its official-session rule.
     */
    public CaSessionCustomization customization;
    public ImageView gift_button;
    public CustomGiftView customGiftView;
    /**
     * Created on the first gift send and reused after that; onDestroyView cancels its pending
     * request if it exists.
     */
    public GiftPre giftPre = null;

    /**
     * Hides the gift panel and tells the input panel that gift mode is off. It does nothing when
     * the panel was never built (official sessions) or is already hidden, and it ignores the
     * finish flag.
     */
    public ImInputPanel.PannelCallBack callBack = new ImInputPanel.PannelCallBack() {
        @Override
        public void onGiftCallBack(boolean finish) {
            if (customGiftView != null && customGiftView.getVisibility() == View.VISIBLE) {
                customGiftView.setVisibility(View.GONE);
                imInputPanel.switchGift(false, callBack);

            }
        }
    };


    /**
     * 消息接收观察者
     */
    public Observer<List<IMMessage>> incomingMessageObserver = list -> onMessageIncoming(list);


    /**
     * Registered only when the UI kit options set shouldHandleReceipt, so in other setups it never
     * fires.
     */
    public Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            messageListPanel.receiveReceipt();
        }
    };



    @Override
    public boolean isLongClickEnabled() {
        // Long presses on list items are refused while the input panel reports an active
        // recording.
        return !imInputPanel.isRecording();
    }

    /**
     * 追加外部的扩展消息
     *
     * @param message
     */
    private void appendPushConfig(IMMessage message) {
        // Leaves the message unchanged when no provider is set. An empty push content or a null
        // payload is skipped, so any value already on the message is kept.
        CustomPushContentProvider customConfig = CaNimUIKitImpl.getCustomPushContentProvider();
        if (customConfig == null) {
            return;
        }
        String content = customConfig.getPushContent(message);
        Map<String, Object> payload = customConfig.getPushPayload(message);
        if (!TextUtils.isEmpty(content)) {
            message.setPushContent(content);
        }
        if (payload != null) {
            message.setPushPayload(payload);
        }
    }

    /**
     * 发送消息后，更新本地消息列表
     *
     * @param message
     */

    @Override
    public boolean sendMessage(IMMessage message) {
        // Returns true as soon as the send is started. The outcome arrives later through SDK
        // callbacks, and the list is updated there.
        appendPushConfigAndSend(message);
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
        // Official sessions have no gift panel, so only other sessions close it when the input
        // panel expands.
        if (!OfficialMemberHelper.isOfficeMessage(sessionId)) {
            callBack.onGiftCallBack(false);
        }
    }


    @Override
    public void shouldCollapseInputPanel() {
        imInputPanel.collapse(false);
        imInputPanel.resetFuntionButtonInInputBar();
        if (!OfficialMemberHelper.isOfficeMessage(sessionId)) {
            callBack.onGiftCallBack(false);
        }
    }

    /**
     * 引用消息
     *
     * @param message
     */

    @Override
    public void onReplyMessage(IMMessage message) {
        imInputPanel.setReplyMessage(message);
    }



    /**
     * ***************************** 界面、生命周期 *********************************
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.im_message_fragment, viewGroup, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // parseIntent must run before the gift setup below, because it sets sessionId and creates
        // imInputPanel, which the click handler uses.
        super.onActivityCreated(savedInstanceState);
        //T 初始化订阅
        BusUtils.register(this);
        parseIntent();
        if (!OfficialMemberHelper.isOfficeMessage(sessionId)) {
            gift_button = getView().findViewById(R.id.gift_button);
            gift_button.setVisibility(View.VISIBLE);
            customGiftView = getView().findViewById(R.id.giftView);
            customGiftView.initView(getActivity());
            customGiftView.setCallBack(bean -> sendGift(bean));
            gift_button.setOnClickListener(v -> {
                if (customGiftView.getVisibility() == View.GONE) {
                    // The panel is shown and its account info is fetched 300 ms later, which gives
                    // the input panel's collapse on the next line time to take effect first.
                    ThreadUtils.runOnUiThreadDelayed(() -> {
                        customGiftView.query_account_info();
                        customGiftView.setVisibility(View.VISIBLE);
                    }, 300);
                    imInputPanel.collapse(false);
                    imInputPanel.switchGift(true, callBack);
                } else {
                    customGiftView.setVisibility(View.GONE);
                    imInputPanel.switchGift(false, callBack);

                }
            });
        }
    }

    private void sendGift(CaGiftBean bean) {
        // A user id of 0 stops the send with a toast, before any request is made.
        Long targetUserId = ImUserInfoHelper.getUserId(sessionId);
        if (targetUserId == 0) {
            ToastUtils.showLong("用户信息异常");
            return;
        }
        if (giftPre == null) {
            giftPre = new GiftPre();
        }
        // Sends the target user id and the chosen gift id. The other arguments are fixed values
        // passed through to GiftPre.
        giftPre.gratuity( String.valueOf(targetUserId), null, 3, bean.getId(), 1, new SimpleCallBack<CaSendGiftBean>() {
            @Override
            public void onError(ApiException e) {
                // Only error codes 30011 and 30012 show a dialog whose confirm button opens the
                // wallet screen. Code 30011 shows the server message when it has one; every other
                // error is silently dropped.
                if (e.getCode() == 30011) {
                    String msg = TextUtils.isEmpty(e.getMessage()) ? "余额不足，请及时充值" : e.getMessage();
                    new DialogComm2Ca(getActivity(), msg, "取消", "去充值", view1 -> {
                        PurseActivity.Companion.startActivity(null);
                    });
                }
                else if (e.getCode() == 30012){
                    new DialogComm2Ca(getActivity(), "当前余额不足", "取消", "去充值", view1 -> {
                        PurseActivity.Companion.startActivity(null);
                    });
                }
            }

            @Override
            public void onSuccess(CaSendGiftBean caSendGiftBean) {
                // The callback may come off the main thread, so the view work is posted to the UI
                // thread. The balance update, the gift IM message and the toast all happen only
                // when the response carries a non-empty diamond value.
                getActivity().runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(caSendGiftBean.getDiamonds())) {
                        customGiftView.setDiamonds(caSendGiftBean.getDiamonds());
                        CaNIMUtils.INSTANCE.sendGiftImMessage(sessionId, bean.getGiftName(), bean.getThumbPic(), bean.getSvgUrl(), 1);
                        ToastUtils.showShort("打赏成功");
                    }
                });

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // While this screen is started, the hardware volume keys adjust the music stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the account info shown in an open gift panel when the screen comes back to the
        // front.
        if (customGiftView != null && customGiftView.getVisibility() == View.VISIBLE) {
            customGiftView.query_account_info();
        }

        messageListPanel.onResume();
        // Tells the NIM SDK which session is being viewed; onPause resets it to
        // MSG_CHATTING_ACCOUNT_NONE, so the mark only holds while resumed.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
        imInputPanel.onPause();
        messageListPanel.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //取消订阅
        BusUtils.unregister(this);

        // Tears down the list panel and unsubscribes both SDK observers that parseIntent
        // registered. The input panel is null-checked here, although the list panel is not.
        messageListPanel.onDestroy();
        messageListPanel.onBackPressed();
        registerObservers(false);
        if (imInputPanel != null) {
            imInputPanel.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Network work started from this screen is cancelled once its views are gone, so late
        // callbacks do not touch destroyed views.
        if (giftPre != null) {
            giftPre.cancelRequest();
        }
        CaNIMUtils.INSTANCE.cancelRequest();
    }

    public boolean onBackPressed() {
        // Returns whatever collapse(true) reports, so the host can tell whether the back press was
        // used to close the input panel.
        return imInputPanel.collapse(true);
    }

    public void delRefreshMessageList() {
        if (messageListPanel != null)
            messageListPanel.delRefreshMessageList();
    }

    /**
     * With customization actions present, official sessions and users whose user_type is 2 get
     * only the image and camera actions, and everyone else gets the full customization list.
     * Without customization, official sessions get image and camera and all others get an empty
     * list.
     */
    public List<ImBaseAction> getActionList() {
        List<ImBaseAction> actions = new ArrayList<>();

        if (customization != null && customization.actions != null) {
            // 聊天窗口 + 号中  功能加的入口这里来加
            if (OfficialMemberHelper.isOfficeMessage(sessionId) || CaPreferenceHelper.INSTANCE.user_type() == 2) {
                actions.add(new ImImageAction());
                actions.add(new ImTakeAction());
            } else {
                actions.addAll(customization.actions);
            }
        } else {
            if (OfficialMemberHelper.isOfficeMessage(sessionId)) {
                actions.add(new ImImageAction());
                actions.add(new ImTakeAction());
            }
        }

        return actions;
    }


    /**
     * Needs rootView from onCreateView and non-null arguments with "account", "type" and
     * optionally "anchor" and "customization". If called again, it reloads the existing panels
     * with a new container instead of creating them, and then registers the observers once more.
     */
    private void parseIntent() {
        Bundle arguments = getArguments();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        IMMessage anchor = (IMMessage) arguments.getSerializable("anchor");
        customization = (CaSessionCustomization) arguments.getSerializable("customization");
        ImContainer container = new ImContainer(getActivity(), sessionId, sessionType, this, true);
        if (messageListPanel == null) {
            messageListPanel = new ImMessageListPanelEx(container, rootView, anchor, false, false);
        } else {
            messageListPanel.reload(container, anchor);
        }
        if (imInputPanel == null) {
            imInputPanel = new ImInputPanel(container, rootView, getActionList());
        } else {
            imInputPanel.reload(container);
        }
        registerObservers(true);
    }

    private void registerObservers(boolean register) {
        // The same observer instances are passed on register and unregister, so a true call must
        // be matched by a false call with these fields.
        MsgServiceObserve msgServiceObserve = NIMClient.getService(MsgServiceObserve.class);
        msgServiceObserve.observeReceiveMessage(incomingMessageObserver, register);
        // 注册已读回执
        if (CaNimUIKitImpl.getOptions().shouldHandleReceipt) {
            msgServiceObserve.observeMessageReceipt(messageReceiptObserver, register);
        }
    }

    private void onMessageIncoming(List<IMMessage> messages) {
        // An empty or null batch is ignored, so no read receipt is sent for it.
        if (ImCommonUtil.isEmpty(messages)) {
            return;
        }
        messageListPanel.onIncomingMessage(messages);
        messageListPanel.sendReceipt(); // 发送已读回执
    }


    /**
     * A pending reply goes straight to replyMessage and skips checkMsg. It is cleared and appended
     * to the list right away, without waiting for the server result. A plain message is appended
     * only after a successful send.
     */
    private void appendPushConfigAndSend(IMMessage message) {
        appendPushConfig(message);
        IMMessage reply = imInputPanel.getReplyMessage();
        if (reply == null) {
            checkMsg(message);
        } else {
            NIMClient.getService(MsgService.class).replyMessage(message, reply, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    // On success, the replied-to message is refreshed by its client thread id so
                    // that its reply display updates.
                    String replyMsgId = message.getThreadOption().getThreadMsgIdClient();
                    messageListPanel.refreshMessageItem(replyMsgId);
                }

                @Override
                public void onFailed(int code) {
                    sendFailWithBlackList(code, message);
                }

                @Override
                public void onException(Throwable exception) {
                }
            });

            imInputPanel.resetReplyMessage();
            messageListPanel.onMsgSend(message);
        }
    }

    /**
     * Official sessions and image messages are sent directly, while text and audio go through the
     * sensitive check first. Any other message type reaches neither branch and is not sent.
     */
    private void checkMsg(IMMessage message) {
        if (OfficialMemberHelper.isOfficeMessage(sessionId)) {
            realSendMessage(message);
        } else if (message.getMsgType() == MsgTypeEnum.text) {
            check(message, CaSensitiveEnum.TEXT);
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            check(message, CaSensitiveEnum.AUDIO);
        } else if (message.getMsgType() == MsgTypeEnum.image) {
            realSendMessage(message);
        }
    }

    private void check(IMMessage message, CaSensitiveEnum sensitiveType) {
        // The check receives the session id and the message content, and it answers through one of
        // two callbacks.
        CaNIMUtils.INSTANCE.check(sessionId, message.getContent(), sensitiveType, new CaNIMUtils.SendMsgCallBack() {
            @Override
            public void onSendMsg() {
                realSendMessage(message);
            }

            @Override
            public void onSensitive() {
                // A flagged message is never sent to the server. It is marked successful, stored
                // locally without adding to the unread count, and shown in the list as if it had
                // been sent, and the input is reset in the same way as after a real send.
                message.setStatus(MsgStatusEnum.success);
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableUnreadCount = false;
                message.setConfig(config);
                NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
                imInputPanel.resetReplyMessage();
                imInputPanel.restoreText(true);
                messageListPanel.onMsgSend(message);
                messageListPanel.refreshMessageLast();
            }
        });
    }

    private void realSendMessage(IMMessage message) {
        // The reply, the input text and the list are updated only in onSuccess. A failure goes to
        // sendFailWithBlackList, and exceptions are ignored.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                imInputPanel.resetReplyMessage();
                imInputPanel.restoreText(true);
                messageListPanel.onMsgSend(message);
            }

            @Override
            public void onFailed(int code) {
                sendFailWithBlackList(code, message);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }


    /**
     * Only failure code 7101 is handled. The message is marked successful and refreshed in the
     * list, and then a local tip using black_list_send_tip is saved with notify set to true and no
     * unread count, so observers can show it. Other codes leave the message in its failed state.
     */
    private void sendFailWithBlackList(int code, IMMessage message) {
        if (code == 7101) {
            message.setStatus(MsgStatusEnum.success);
            NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
            messageListPanel.refreshMessageList();
            // 获取tip消息
            IMMessage tip = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
            tip.setContent(getActivity().getString(R.string.black_list_send_tip));
            tip.setStatus(MsgStatusEnum.success);
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            tip.setConfig(config);
            NIMClient.getService(MsgService.class).saveMessageToLocal(tip, true);
        }
    }

    /**
     * ******************** Layout接口 ***************************
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each activity result is passed to both panels, so either one can handle the request
        // codes it started.
        imInputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives messages posted under the "ref_location_msg" bus tag through the registration made
     * in onActivityCreated. It adds them to the list only after the list panel exists.
     */
    @BusUtils.Bus(tag = "ref_location_msg")
    public void onRefLocationMsg(IMMessage message) {
        if (this.messageListPanel != null) {
            messageListPanel.onMsgSend(message);
        }
    }
}
