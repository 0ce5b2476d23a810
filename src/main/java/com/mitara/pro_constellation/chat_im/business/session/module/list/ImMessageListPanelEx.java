/*
 * Keeps the session's message list for a RecyclerView. items is the list handed to the adapter,
 * and each change to it is followed by a notify call. History is fetched asynchronously on
 * construction and on reload. New messages arrive through onIncomingMessage and onMsgSend, both
 * filtered to this session and deduplicated by uuid. A status observer registered in the
 * constructor refreshes single rows and is unregistered in onDestroy.
 */
package com.mitara.pro_constellation.chat_im.business.session.module.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.chat_im.business.session.module.ImContainer;
import com.mitara.pro_constellation.chat_im.common.ui.recyclerview.adapter.ImBaseMultiItemFetchLoadAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会话窗口的消息列表：先载入本地历史（锚点消息之前的），再接上收到和发出的消息。
 */
public class ImMessageListPanelEx {
    /**
     * Largest number of history messages one load asks for.
     */
    private static final int LOAD_MESSAGE_COUNT = 100;

    /**
     * Replaced by reload; the touch listener reads this field when an event fires, so it uses the
     * current proxy.
     */
    private ImContainer container;
    private final RecyclerView messageListView;
    private final List<IMMessage> items = new ArrayList<>();
    private final ImBaseMultiItemFetchLoadAdapter adapter;

    // 发送状态变化时刷新该条
    private final Observer<IMMessage> messageStatusObserver = message -> {
        // Status events arrive for every session, so messages of other sessions are skipped.
        if (isMyMessage(message)) {
            refreshMessageItem(message.getUuid());
        }
    };

    public ImMessageListPanelEx(ImContainer container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        adapter = new ImBaseMultiItemFetchLoadAdapter(container, items);
        messageListView = rootView.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(container.activity));
        messageListView.setAdapter(adapter);
        messageListView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.container.proxy.shouldCollapseInputPanel();
            }
            // Returning false lets the RecyclerView still handle the touch and scroll.
            return false;
        });
        // Paired with the unregistering call in onDestroy; until that runs, the observer stays
        // registered.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, true);
        loadHistory(anchor);
    }

    private void loadHistory(IMMessage anchor) {
        // With no anchor, the query starts from an empty message of this session with time 0.
        IMMessage from = anchor != null ? anchor : MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> history, Throwable exception) {
                        // A null list leaves the panel unchanged.
                        if (history == null) {
                            return;
                        }
                        // Prepended, because messages that arrived while the query ran were
                        // appended at the end.
                        items.addAll(0, history);
                        if (anchor != null && indexOf(anchor.getUuid()) < 0) {
                            // The anchor goes right after the history; with 3 history messages it
                            // lands at index 3. The uuid check keeps it from appearing twice when
                            // the history already holds it.
                            items.add(history.size(), anchor);
                        }
                        adapter.notifyDataSetChanged();
                        scrollToBottom();
                    }
                });
    }

    private boolean isMyMessage(IMMessage message) {
        // Both session type and session id must match; an equal id with a different type does not
        // count.
        return message.getSessionType() == container.sessionType && TextUtils.equals(message.getSessionId(), container.account);
    }

    private int indexOf(String uuid) {
        // Linear scan by uuid; returns -1 when the uuid is absent.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    public void scrollToBottom() {
        if (!items.isEmpty()) {
            messageListView.scrollToPosition(items.size() - 1);
        }
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage message : messages) {
            // A message whose uuid is already listed is skipped, so a repeated delivery adds no
            // row.
            if (isMyMessage(message) && indexOf(message.getUuid()) < 0) {
                items.add(message);
                added = true;
            }
        }
        // The adapter is notified and the list scrolled only when at least one message was added.
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    public void onMsgSend(IMMessage message) {
        // A sent message goes through the same session filter and dedupe as received ones.
        onIncomingMessage(Collections.singletonList(message));
    }

    /**
     * The messages on screen are read: the session's unread count goes back to zero.
     */
    public void sendReceipt() {
        NIMClient.getService(MsgService.class).clearUnreadCount(container.account, container.sessionType);
    }

    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    public void refreshMessageItem(String uuid) {
        int index = indexOf(uuid);
        // Uuids not in the list are ignored.
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    public void refreshMessageLast() {
        if (!items.isEmpty()) {
            adapter.notifyItemChanged(items.size() - 1);
        }
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    public void delRefreshMessageList() {
        // Clears both the data and the rows. loadHistory prepends without clearing, so reload
        // depends on this step.
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public void reload(ImContainer container, IMMessage anchor) {
        this.container = container;
        // The adapter gets the new container too, and view holders read it from there at
        // long-press time.
        adapter.setContainer(container);
        delRefreshMessageList();
        loadHistory(anchor);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }

    public void onDestroy() {
        // Undoes the registration made in the constructor.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
