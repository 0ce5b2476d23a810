// Core of the NetEase NIM stand-in: an in-process IM server (profiles, each account's messages, recent contacts and
// pinned sessions) and the client of the logged-in account, whose observers hear of what reaches that account.
// A test or a run plays a peer by sending a message whose fromAccount is the peer's (IMMessage.setFromAccount),
// puts profiles on the server with putUser, and signs the client out from elsewhere with kick.
package com.netease.nimlib;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NimCore implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        SdkLifecycleObserver, NosService, UserService {
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    private static final String CHANNEL = "nim_message_channel";

    // the server: it outlives a client start, as a server outlives an app process
    private static final Map<String, NimUserInfo> users = new HashMap<>();
    private static final Map<String, Box> boxes = new HashMap<>();
    private static long lastTime;
    private static NimCore core;

    // the client
    public StatusCode status = StatusCode.UNLOGIN;
    public boolean notificationOn = true;
    public SDKOptions options = new SDKOptions();
    private Context context;
    private String account;
    private String chatting;
    private MsgAttachmentParser parser;
    private IMMessageFilter filter;
    private int startedActivities;
    private final Map<String, List<Observer>> observers = new HashMap<>();

    private static class Box {
        final List<NimMessage> messages = new ArrayList<>();
        final Map<String, NimRecent> recents = new LinkedHashMap<>();
        final Map<String, StickTopSessionInfo> sticky = new LinkedHashMap<>();
    }

    public static synchronized NimCore get() {
        if (core == null) core = new NimCore();
        return core;
    }

    public static synchronized void init(Context context, LoginInfo info, SDKOptions options) {
        core = new NimCore();
        core.context = context.getApplicationContext();
        if (options != null) core.options = options;
        if (core.context instanceof Application) {
            ((Application) core.context).registerActivityLifecycleCallbacks(core.new Foreground());
        }
        if (info != null) core.login(info);
    }

    /** Server side: the profile of an account, as the app's server registers it. */
    public static synchronized void putUser(String account, String name, String avatar, Map<String, Object> extension) {
        users.put(account, new NimUser(account, name, avatar, extension));
    }

    /** Server side: the account signs in elsewhere; the client goes offline with the given status. */
    public static void kick(StatusCode code) {
        NimCore client = get();
        client.account = null;
        client.setStatus(code);
    }

    public static String storagePath(String dir, String name) {
        NimCore client = get();
        String root = client.options.sdkStorageRootPath != null ? client.options.sdkStorageRootPath
                : client.context != null ? client.context.getCacheDir() + "/nim" : System.getProperty("java.io.tmpdir") + "/nim";
        File folder = new File(root, dir);
        folder.mkdirs();
        return new File(folder, name).getAbsolutePath();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static Box box(String owner) {
        Box box = boxes.get(owner);
        if (box == null) boxes.put(owner, box = new Box());
        return box;
    }

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionId + "|" + sessionType;
    }

    @SuppressWarnings("unchecked")
    private void fire(String event, Object value) {
        List<Observer> list = observers.get(event);
        if (list == null) return;
        for (Observer observer : new ArrayList<>(list)) post(() -> observer.onEvent(value));
    }

    private void observe(String event, Observer<?> observer, boolean register) {
        List<Observer> list = observers.get(event);
        if (list == null) observers.put(event, list = new ArrayList<>());
        list.remove(observer);
        if (register) list.add(observer);
    }

    private void setStatus(StatusCode code) {
        status = code;
        fire("status", code);
    }

    // ---- AuthService, AuthServiceObserver, SdkLifecycleObserver

    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        NimFuture<LoginInfo> future = new NimFuture<>();
        setStatus(StatusCode.LOGINING);
        post(() -> {
            synchronized (this) {
                if (future.isAborted()) {
                    setStatus(StatusCode.UNLOGIN);
                } else if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                    setStatus(StatusCode.UNLOGIN);
                    future.complete(ResponseCode.RES_EUIDPASS, null);
                } else {
                    account = info.getAccount();
                    setStatus(StatusCode.LOGINED);
                    fire("stickSync", new ArrayList<>(box(account).sticky.values()));
                    future.complete(ResponseCode.RES_SUCCESS, info);
                }
            }
        });
        return future;
    }

    @Override
    public synchronized void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe("status", observer, register);
    }

    @Override
    public void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register) {
        observe("init", observer, register);
        if (register && context != null) post(() -> observer.onEvent(true));
    }

    // ---- MsgService

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        NimMessage msg = (NimMessage) message;
        if (status != StatusCode.LOGINED) {
            msg.status = MsgStatusEnum.fail;
            fire("msgStatus", msg);
            return NimFuture.of(ResponseCode.RES_EXCEPTION, null);
        }
        String from = msg.fromAccount != null ? msg.fromAccount : account;
        String to = msg.sessionId;
        NimUserInfo sender = users.get(from);
        msg.fromAccount = from;
        msg.fromNick = sender != null ? sender.getName() : from;
        msg.time = nextTime();
        msg.status = MsgStatusEnum.success;
        msg.direct = MsgDirectionEnum.Out;
        store(from, msg, false);
        if (from.equals(account)) fire("msgStatus", msg);

        NimMessage in = msg.copy();
        in.sessionId = from;
        in.direct = MsgDirectionEnum.In;
        if (!to.equals(account)) {
            store(to, in, countsUnread(in));
        } else {
            if (in.msgType == MsgTypeEnum.custom && in.attachment != null) {
                in.attachment = parser != null ? parser.parse(in.attachment.toJson(true)) : null;
            }
            if (filter == null || !filter.shouldIgnore(in)) {
                store(to, in, countsUnread(in) && !from.equals(chatting));
                fire("receive", new ArrayList<>(Collections.singletonList(in)));
                notifyStatusBar(in);
            }
        }
        return NimFuture.of(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public synchronized InvocationFuture<Void> replyMessage(IMMessage message, IMMessage replyMsg, boolean resend) {
        NimMessage msg = (NimMessage) message;
        msg.threadOption.replyMsgIdClient = replyMsg.getUuid();
        String root = replyMsg.getThreadOption().getThreadMsgIdClient();
        msg.threadOption.threadMsgIdClient = TextUtils.isEmpty(root) ? replyMsg.getUuid() : root;
        return sendMessage(msg, resend);
    }

    private static boolean countsUnread(NimMessage message) {
        return message.config == null || message.config.enableUnreadCount;
    }

    private void store(String owner, NimMessage message, boolean unread) {
        Box box = box(owner);
        box.messages.add(message);
        String key = key(message.sessionId, message.sessionType);
        NimRecent recent = box.recents.get(key);
        if (recent == null) box.recents.put(key, recent = new NimRecent(message));
        else recent.update(message);
        if (unread) recent.unreadCount++;
        if (owner.equals(account)) fire("recent", new ArrayList<>(Collections.singletonList(recent.copy())));
    }

    private void notifyStatusBar(NimMessage message) {
        StatusBarNotificationConfig config = options.statusBarNotificationConfig;
        if (!notificationOn || config == null || config.notificationEntrance == null || startedActivities > 0
                || MSG_CHATTING_ACCOUNT_ALL.equals(chatting) || message.sessionId.equals(chatting)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        String title = options.userInfoProvider == null ? null
                : options.userInfoProvider.getDisplayNameForMessageNotifier(message.fromAccount, message.sessionId, message.sessionType);
        ArrayList<IMMessage> content = new ArrayList<>(Collections.singletonList(message));
        Intent intent = new Intent(context, config.notificationEntrance).putExtra(EXTRA_NOTIFY_CONTENT, content)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(CHANNEL, 0, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(config.notificationSmallIconId != 0 ? config.notificationSmallIconId : context.getApplicationInfo().icon)
                .setColor(config.notificationColor)
                .setContentTitle(title != null ? title : message.fromNick)
                .setContentText(message.content != null ? message.content : "[" + message.msgType + "]")
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
    }

    @Override
    public synchronized InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        NimMessage msg = (NimMessage) message;
        if (account == null) return NimFuture.of(ResponseCode.RES_EXCEPTION, null);
        if (msg.fromAccount == null) msg.fromAccount = account;
        msg.direct = account.equals(msg.fromAccount) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        msg.time = nextTime();
        store(account, msg, false);
        if (notify) fire("receive", new ArrayList<>(Collections.singletonList(msg)));
        return NimFuture.of(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public synchronized void updateIMMessageStatus(IMMessage message) {
        for (NimMessage stored : box(account).messages) {
            if (stored.isTheSame(message)) stored.status = message.getStatus();
        }
        NimRecent recent = box(account).recents.get(key(message.getSessionId(), message.getSessionType()));
        if (recent != null && message.getUuid().equals(recent.recentMessageId)) recent.msgStatus = message.getStatus();
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        long time = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        List<IMMessage> found = new ArrayList<>();
        for (NimMessage message : box(account).messages) {
            if (message.sessionId.equals(anchor.getSessionId()) && message.sessionType == anchor.getSessionType()
                    && !message.isTheSame(anchor) && (old ? message.time <= time : message.time >= time)) {
                found.add(message);
            }
        }
        if (found.size() > limit) found = old ? found.subList(found.size() - limit, found.size()) : found.subList(0, limit);
        List<IMMessage> result = new ArrayList<>(found);
        if (!asc) Collections.reverse(result);
        return NimFuture.of(ResponseCode.RES_SUCCESS, result);
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result = new ArrayList<>();
        for (NimRecent recent : box(account).recents.values()) result.add(recent.copy());
        Collections.sort(result, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return NimFuture.of(ResponseCode.RES_SUCCESS, result);
    }

    @Override
    public synchronized void deleteRecentContact(RecentContact recent) {
        box(account).recents.remove(key(recent.getContactId(), recent.getSessionType()));
        fire("recentDeleted", recent);
    }

    @Override
    public synchronized void clearChattingHistory(String sessionId, SessionTypeEnum sessionType) {
        List<NimMessage> messages = box(account).messages;
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).sessionId.equals(sessionId) && messages.get(i).sessionType == sessionType) messages.remove(i);
        }
    }

    /**
     * Only the history kept for the logged-in account is cleared, and the sync flag is ignored;
     * the SDK call instead deletes the session's roaming history held on the NetEase server.
     */
    @Override
    public void clearServerHistory(String sessionId, SessionTypeEnum sessionType, boolean sync) {
        clearChattingHistory(sessionId, sessionType);
    }

    @Override
    public synchronized void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        NimRecent recent = box(account).recents.get(key(sessionId, sessionType));
        if (recent == null || recent.unreadCount == 0) return;
        recent.unreadCount = 0;
        fire("recent", new ArrayList<>(Collections.singletonList(recent.copy())));
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (NimRecent recent : box(account).recents.values()) total += recent.unreadCount;
        return total;
    }

    @Override
    public synchronized void setChattingAccount(String sessionId, SessionTypeEnum sessionType) {
        chatting = sessionId;
        if (sessionId != null && !MSG_CHATTING_ACCOUNT_ALL.equals(sessionId)) clearUnreadCount(sessionId, sessionType);
    }

    @Override
    public synchronized InvocationFuture<StickTopSessionInfo> addStickTopSession(String sessionId, SessionTypeEnum sessionType, String ext) {
        StickTopSessionInfo info = new StickTopSessionInfo(sessionId, sessionType, ext);
        box(account).sticky.put(key(sessionId, sessionType), info);
        fire("stickAdd", info);
        return NimFuture.of(ResponseCode.RES_SUCCESS, info);
    }

    @Override
    public synchronized InvocationFuture<Void> removeStickTopSession(String sessionId, SessionTypeEnum sessionType, String ext) {
        StickTopSessionInfo info = box(account).sticky.remove(key(sessionId, sessionType));
        if (info != null) fire("stickRemove", info);
        return NimFuture.of(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public synchronized boolean isStickTopSession(String sessionId, SessionTypeEnum sessionType) {
        return box(account).sticky.containsKey(key(sessionId, sessionType));
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public void registerIMMessageFilter(IMMessageFilter filter) {
        this.filter = filter;
    }

    // ---- MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe("receive", observer, register);
    }

    /**
     * Nothing in this stub ever fires the receipt event, so an observer registered here never
     * hears of a read receipt, which the SDK reports once a peer sends one.
     */
    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        observe("receipt", observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe("recent", observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe("msgStatus", observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        observe("recentDeleted", observer, register);
    }

    @Override
    public void observeAddStickTopSession(Observer<StickTopSessionInfo> observer, boolean register) {
        observe("stickAdd", observer, register);
    }

    @Override
    public void observeRemoveStickTopSession(Observer<StickTopSessionInfo> observer, boolean register) {
        observe("stickRemove", observer, register);
    }

    /**
     * No method of this stub fires stickUpdate, so an observer registered here never hears of a
     * pinned-session update, which the SDK reports when a pin changes elsewhere.
     */
    @Override
    public void observeUpdateStickTopSession(Observer<StickTopSessionInfo> observer, boolean register) {
        observe("stickUpdate", observer, register);
    }

    @Override
    public void observeSyncStickTopSession(Observer<List<StickTopSessionInfo>> observer, boolean register) {
        observe("stickSync", observer, register);
    }

    // ---- NosService, UserService

    /** No file server: a link is its own origin. */
    @Override
    public InvocationFuture<String> getOriginUrlFromShortUrl(String shortUrl) {
        return NimFuture.of(ResponseCode.RES_SUCCESS, shortUrl);
    }

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    private static class NimUser implements NimUserInfo {
        private final String account;
        private final String name;
        private final String avatar;
        private final Map<String, Object> extension;

        NimUser(String account, String name, String avatar, Map<String, Object> extension) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
            this.extension = extension;
        }

        @Override public String getAccount() { return account; }
        @Override public String getName() { return name; }
        @Override public String getAvatar() { return avatar; }
        @Override public Map<String, Object> getExtensionMap() { return extension; }
    }

    /** The app is in the foreground while one of its activities is started. */
    private class Foreground implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityStarted(Activity activity) { startedActivities++; }
        @Override public void onActivityStopped(Activity activity) { startedActivities--; }
        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
