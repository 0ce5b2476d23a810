/*
 * Shows the IM SDK's recent conversations. Official contacts go into a header view, and all others
 * go into a sorted adapter list. A load or pull-to-refresh goes through checkImLogin, which logs
 * in through the helper when needed, then init. init sets up the list, waits for the SDK's
 * main-process init and queries the recent contacts. onRecentContactsLoaded and the SDK observers
 * then rebuild the shared items list. Every change ends in refreshMessages, which sorts, hands the
 * list to the adapter and may update the app badge. The msgLoaded flag stops repeat queries, and a
 * role-switch bus event clears everything and sets changeRole so the next visible moment reloads.
 */
package com.mitara.pro_constellation.ui.caactivity.cafragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.pets.common.dialog.DialogMaker;
import com.pets.progect.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cabase.BasePre;
import com.mitara.pro_constellation.cadialog.DialogCommCa;
import com.mitara.pro_constellation.caenums.CaUserStateEnum;
import com.mitara.pro_constellation.cahelper.CaIMLoingHelper;
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper;
import com.mitara.pro_constellation.cawidget.ContactsHeaderView;
import com.mitara.pro_constellation.chat_im.CaSessionHelper;
import com.mitara.pro_constellation.chat_im.OfficialMemberHelper;
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit;
import com.mitara.pro_constellation.chat_im.api.model.contact.ContactChangedObserver;
import com.mitara.pro_constellation.chat_im.api.model.main.OnlineStateChangeObserver;
import com.mitara.pro_constellation.chat_im.api.model.user.CaUserInfoObserver;
import com.mitara.pro_constellation.chat_im.business.recent.adapter.CaRecentContactAdapterIm;
import com.mitara.pro_constellation.chat_im.common.badger.CaBadger;
import com.mitara.pro_constellation.chat_im.impl.CaNimUIKitImpl;
import com.mitara.pro_constellation.ui.caactivity.calogin.CaLoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CaContactsFragment extends BaseFragment<BasePre> {

    public RecyclerView recyclerView;
    /**
     * Receives the recent contacts the SDK reports as changed, and merges them through
     * onRecentContactChanged.
     */
    public Observer<List<RecentContact>> messageObserver = (List<RecentContact> messages) -> {
        onRecentContactChanged(messages);
    };
    /**
     * Shared list that is sorted in place and handed to the adapter. It is created in
     * initMessageList, and the observers assume it is non-null.
     */
    public List<RecentContact> items;
    /**
     * Holds the query result only until onRecentContactsLoaded copies it into items and nulls it.
     */
    public List<RecentContact> loadedRecents;
    /**
     * True once a recent-contact query has succeeded. requestMessages skips querying while it is
     * set, and the empty background shows only when it is true.
     */
    public boolean msgLoaded = false;
    public Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // The match is on the recent message id, so only a status change to a conversation's
            // latest message updates a row.
            int index = getItemIndex(message.getUuid());
            if (index >= 0 && index < items.size()) {
                RecentContact item = items.get(index);
                item.setMsgStatus(message.getStatus());
                // The index is relative to items, and refreshViewHolderByIndex adds the header
                // offset.
                refreshViewHolderByIndex(index);
            }
        }
    };
    public Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            // A null event is treated as "all recent contacts deleted", so the whole list is
            // cleared.
            if (recentContact != null) {
                for (RecentContact item : items) {
                    if (TextUtils.equals(item.getContactId(), recentContact.getContactId())
                            && item.getSessionType() == recentContact.getSessionType()) {
                        // Removing inside the for-each works only because break follows at once.
                        // Continuing the loop would throw ConcurrentModificationException.
                        items.remove(item);
                        refreshMessages(true);
                        break;
                    }
                }
            } else {
                items.clear();
                refreshMessages(true);
            }
        }
    };
    /**
     * Stick-top changes only alter the order, so the list is re-sorted without recounting unread
     * messages.
     */
    public Observer<List<StickTopSessionInfo>> syncStickTopSessionObserve = (List<StickTopSessionInfo> infoList) -> {
        refreshMessages(false);
    };
    public Observer<StickTopSessionInfo> stickTopSessionChangeObserve = (StickTopSessionInfo info) -> {
        refreshMessages(false);
    };
    public ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            refreshMessages(false);
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            refreshMessages(false);
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            refreshMessages(false);
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            refreshMessages(false);
        }
    };
    /**
     * Online-state changes only redraw the rows, with no re-sort or badge update.
     */
    public OnlineStateChangeObserver onlineStateChangeObserver = set -> notifyDataSetChanged();
    public CaUserInfoObserver caUserInfoObserver;
    public CaRecentContactAdapterIm adapter;
    public SmartRefreshLayout refreshLayout;
    public View emptyBg;
    public ContactsHeaderView contactsHeaderView;

    /**
     * Set by the role-switch bus event and consumed once in onSupportVisible.
     */
    public boolean changeRole;

    public static CaContactsFragment newInstance() {
        return new CaContactsFragment();
    }

    /**
     * The list and adapter are set up before the request, so loaded results have a non-null items
     * list and adapter to fill.
     */
    private void init() {
        initMessageList();
        requestMessages(true);
        registerObservers(true);
        registerOnlineStateChangeListener(true);
    }


    private void initCallBack() {
        if (adapter != null) {
            adapter.setOnItemClickListener((adapters, view, position) -> {
                RecentContact item = (RecentContact) adapters.getItem(position);
                // Only P2P sessions open a chat. Clicks on other session types do nothing.
                if (item.getSessionType() == SessionTypeEnum.P2P) {
                    if (CaPreferenceHelper.INSTANCE.isLogin()) {
                        // Account states other than NORMAL and FROZEN make the click do nothing.
                        if (CaPreferenceHelper.INSTANCE.accountState() == CaUserStateEnum.NORMAL.getValue()) {
                            CaSessionHelper.startP2PSession(getActivity(), item.getContactId());
                        } else if (CaPreferenceHelper.INSTANCE.accountState() == CaUserStateEnum.FROZEN.getValue()) {
                            ToastUtils.showShort(getString(R.string.ca_tip_account_frozen));
                        }
                    } else {
                        CaLoginActivity.Companion.startActivity();
                    }
                }
            });

            adapter.setOnItemLongClickListener((adapter, view, position) -> {
                RecentContact item = (RecentContact) adapter.getItem(position);
                showLongClickMenu(item, position);
                // The long press is consumed, so no click follows it.
                return true;
            });
        }
    }

    private void initMessageList() {
        if (items == null) {
            // runOnUiThread runs at once on the main thread but posts from any other thread. In
            // the posted case, items stays null until the block runs.
            getActivity().runOnUiThread(() -> {
                items = new ArrayList<>();
                adapter = new CaRecentContactAdapterIm();
                setHeader();
                initCallBack();
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            });
        }
    }

    private void loadData(){
        // Cleared so that requestMessages really queries again instead of returning early.
        msgLoaded = false;
        checkImLogin();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void getArgument() {

    }

    @Override
    public void initData() {


    }

    @Override
    public void initListener() {
        // The spinner is stopped later by refreshMessages or by a failure path in the query or
        // login.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            loadData();
        });
    }

    @Override
    public void initView() {
        recyclerView = getView().findViewById(R.id.recyclerview);
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        emptyBg = getView().findViewById(R.id.emptyBg);
        getView().findViewById(R.id.iv_left).setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.tv_title)).setText("消息");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @BusUtils.Bus(tag = "user_role_switch")
    public void onChangeTab() {
        // The reload itself waits for onSupportVisible, which checks this flag.
        changeRole = true;

        msgLoaded = false;
        if (items != null) {
            items.clear();
        }
        if (contactsHeaderView != null) {
            contactsHeaderView.setImMessage(null);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // When logged out, all observers are detached so no updates arrive for the previous
        // account. While logged in, they stay registered.
        if (!CaPreferenceHelper.INSTANCE.isLogin()) {
            registerObservers(false);
            registerOnlineStateChangeListener(false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters every SDK and kit observer, so none of them still call into this fragment
        // after it is destroyed.
        registerObservers(false);
        registerOnlineStateChangeListener(false);
        super.onDestroy();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        loadData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Reloads only after a role switch, and only when logged in.
        if (isAdded() && changeRole) {
            changeRole = false;
            if (CaPreferenceHelper.INSTANCE.isLogin()) {
                checkImLogin();
            }
        }
    }

    private int getItemIndex(String uuid) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact item = items.get(i);
            // Compares against each row's recent message id, not its contact id.
            if (TextUtils.equals(item.getRecentMessageId(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 查询最近联系人列表数据
     */
    private void requestMessages(boolean delay) {
        // Checked here and again inside the runnable, because a load may finish during the delay.
        if (msgLoaded) {
            return;
        }

        // 加载状态监听，等待加载完成
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msgLoaded) {
                    return;
                }

                Observer<Boolean> loadObserver = new Observer<Boolean>() {
                    @Override
                    public void onEvent(Boolean initFinish) {
                        // The observer removes itself on its first event, so each registration
                        // triggers one query. The initFinish value is not examined.
                        NIMClient.getService(SdkLifecycleObserver.class).observeMainProcessInitCompleteResult(this, false);
                        requestRecentContacts();
                    }
                };

                NIMClient.getService(SdkLifecycleObserver.class).observeMainProcessInitCompleteResult(loadObserver, true);
            }
        }, delay ? 250 : 0);
    }

    /**
     * 在某个账号成功登录后，请求最近联系人列表
     */
    private void requestRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> messages, Throwable e) {
                // On failure only the spinner stops. msgLoaded stays false, so the next refresh
                // queries again.
                if (code != ResponseCode.RES_SUCCESS || messages == null) {
                    refreshLayout.finishRefresh();
                    return;
                }
                loadedRecents = messages;
                msgLoaded = true;
                // The callback can arrive after the fragment is detached, and the UI work then
                // needs an activity.
                if (isAdded()) {
                    onRecentContactsLoaded();
                }
            }
        });

    }

    final void onRecentContactsLoaded() {
        if (items != null) {
            items.clear();
        }

        if (loadedRecents != null) {
            // 官方消息放到头部，不进列表
            for (RecentContact recent : loadedRecents) {
                if (OfficialMemberHelper.isOfficeMessage(recent.getContactId())) {
                    // The header update is posted to the UI thread. isUserTypeToOfficeMsg further
                    // decides which official contact is shown.
                    getActivity().runOnUiThread(() -> {
                        if (OfficialMemberHelper.isUserTypeToOfficeMsg(recent.getContactId())) {
                            if (contactsHeaderView != null) {
                                contactsHeaderView.setImMessage(recent);
                            }
                        }
                    });

                } else {

                    // Only when "apply_statue" is 1 (or unset) does every contact enter the list;
                    // any other value keeps at most the first one.
                    if (SPUtils.getInstance().getInt("apply_statue", 1) == 1) {
                        items.add(recent);
                    } else {
                        if (items.size() < 1) {
                            items.add(recent);
                        }
                    }

                }
            }
            // Cleared so a later call does not apply the same results again.
            loadedRecents = null;
        }

        refreshMessages(true);
    }

    /**
     * One switch covers every message, stick-top, contact and user-info observer. It is called
     * with true from init and with false from onChangeTab and onDestroy.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(messageObserver, register);
        service.observeMsgStatus(statusObserver, register);
        service.observeRecentContactDeleted(deleteObserver, register);
        registerStickTopObserver(register);
        CaNimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
    }

    private void registerOnlineStateChangeListener(boolean register) {
        // When online state is disabled, nothing is registered or unregistered.
        if (!CaNimUIKitImpl.enableOnlineState()) {
            return;
        }
        CaNimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
    }

    /**
     * 注册／取消置顶会话监听
     */
    private void registerStickTopObserver(boolean register) {
        MsgServiceObserve observer = NIMClient.getService(MsgServiceObserve.class);
        observer.observeAddStickTopSession(stickTopSessionChangeObserve, register);
        observer.observeRemoveStickTopSession(stickTopSessionChangeObserve, register);
        observer.observeUpdateStickTopSession(stickTopSessionChangeObserve, register);
        observer.observeSyncStickTopSession(syncStickTopSessionObserve, register);
    }

    /**
     * 注册用户资料变更观察者
     */
    private void registerUserInfoObserver() {
        // Created once and reused, so the unregister call removes the same instance that was
        // registered.
        if (caUserInfoObserver == null) {
            caUserInfoObserver = list -> refreshMessages(false);
        }

        CaNimUIKit.getUserInfoObservable().registerObserver(caUserInfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (caUserInfoObserver != null) {
            CaNimUIKit.getUserInfoObservable().registerObserver(caUserInfoObserver, false);
        }
    }

    /**
     * 最近联系人变更时更新列表，官方消息只更新头部
     */
    private void onRecentContactChanged(List<RecentContact> recentContacts) {
        // Null or empty batches are ignored without a refresh.
        if (recentContacts == null || recentContacts.size() == 0) {
            return;
        }

        int index;
        for (RecentContact r : recentContacts) {
            // An official contact only updates the header.
            if (OfficialMemberHelper.isOfficeMessage(r.getContactId())) {
                Log.i("im", "messageObserver");
                if (contactsHeaderView != null) {
                    contactsHeaderView.setImMessage(r);
                }
                continue;
            }
            index = -1;
            // A row matches when both the contact id and the session type are equal.
            for (int i = 0; i < items.size(); i++) {
                if (r.getContactId().equals(items.get(i).getContactId())
                        && r.getSessionType() == (items.get(i).getSessionType())) {
                    index = i;
                    break;
                }
            }

            // A missing "apply_statue" counts as 1, as on the load path above.
            if (SPUtils.getInstance().getInt("apply_statue", 1) == 0) {
                // With apply_statue 0, a known contact is replaced, but a new one is added only to
                // an empty list. For example, with items [A], a change for B is dropped, while a
                // change for A replaces it.
                if (index >= 0) {
                    items.remove(index);
                    items.add(r);
                } else {
                    if (items.size() < 1) {
                        items.add(r);
                    }
                }
            } else {
                if (index >= 0) {
                    items.remove(index);
                }

                // The old entry is removed and the new one appended. The position does not matter
                // because refreshMessages sorts next.
                items.add(r);
            }
        }

        refreshMessages(true);
    }

    /**
     * Needs adapter and items to exist. It is reached from observers as well as from the load
     * path.
     */
    private void refreshMessages(boolean unreadChanged) {
        sortRecentContacts(items);
        adapter.setList(items);
        refreshLayout.finishRefresh();

        if (unreadChanged) {

            // 累加每个最近联系人的未读
            int unreadNum = 0;
            // Only list rows are summed, so official contacts in the header do not count. For
            // example, rows with 2 and 3 unread set the badge to 5.
            for (RecentContact r : items) {
                unreadNum += r.getUnreadCount();
            }

            // 更新角标
            CaBadger.updateBadgerCount(unreadNum);

        }
    }

    private void sortRecentContacts(List<RecentContact> list) {
        if (list.size() == 0) {
            return;
        }
        // The sort is in place on the same list the adapter receives.
        Collections.sort(list, comp);
    }

    /**
     * Stick-top sessions come first, then newer times. For example, with neither stuck and times
     * 100 and 200, o1 - o2 = -100 gives 1, so time 200 sorts ahead. Each comparison asks the SDK
     * twice about stick-top status.
     */
    public static Comparator<RecentContact> comp = (o1, o2) -> {
        // 先比较置顶tag
        boolean isStick1 = NIMClient.getService(MsgService.class).isStickTopSession(o1.getContactId(), o1.getSessionType());
        boolean isStick2 = NIMClient.getService(MsgService.class).isStickTopSession(o2.getContactId(), o2.getSessionType());
        if (isStick1 ^ isStick2) {
            return isStick1 ? -1 : 1;
        } else {
            long time = o1.getTime() - o2.getTime();
            // Returning only the sign avoids squeezing a long difference into an int result.
            return time == 0 ? 0 : (time > 0 ? -1 : 1);
        }
    };

    /**
     * Static and bound to the main looper, so all instances share one handler and runnables run on
     * the UI thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final Handler getHandler() {
        return handler;
    }

    public final void postRunnable(final Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    public final void postDelayed(final Runnable runnable, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drops the runnable if the fragment has been detached by the time it runs.
                if (!isAdded()) {
                    return;
                }

                runnable.run();
            }
        }, delay);
    }

    public void refreshViewHolderByIndex(final int index) {
        getActivity().runOnUiThread(() -> {
            // 位置要加上头部数量
            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + index);
        });
    }

    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // The empty background needs a completed load as well, so it does not show before the
        // first query returns.
        boolean empty = items.isEmpty() && msgLoaded;
        emptyBg.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void setHeader() {
        contactsHeaderView = new ContactsHeaderView(getActivity());
        adapter.addHeaderView(contactsHeaderView);
    }

    /**
     * 长按弹出删除会话对话框
     */
    private void showLongClickMenu(final RecentContact recent, final int position) {
        final MsgService service = NIMClient.getService(MsgService.class);
        // These are null when recent is null, so the dialog can still be built.
        final String account = recent == null ? null : recent.getContactId();
        final SessionTypeEnum sessionType = recent == null ? null : recent.getSessionType();

        String content = getString(R.string.main_msg_list_delete_chatting);
        new DialogCommCa(getActivity(), content, view -> {
            // Runs only when the dialog is confirmed. It deletes both the session entry and its
            // stored messages, then removes the long-pressed row by its position.
            service.deleteRecentContact(recent); // 删除会话
            service.clearChattingHistory(account, sessionType); // 删除消息记录
            adapter.removeAt(position);
        });
    }


    // login

    public void checkImLogin() {
        // Both the SDK status and the stored flag must show a login. Otherwise the helper logs in
        // first and calls init on success.
        if (NIMClient.getStatus() == StatusCode.LOGINED && CaPreferenceHelper.INSTANCE.imIsLogin()) {
            init();
        } else {
            CaIMLoingHelper.Companion.getInstance().query_yunxin_id(new CaIMLoingHelper.LoginCallBack() {
                @Override
                public void loginFailed() {
                    DialogMaker.dismissProgressDialog();
                    refreshLayout.finishRefresh();
                }

                @Override
                public void loginStart() {
                    // Cancelling the progress dialog aborts the helper's login.
                    DialogMaker.showProgressDialog(_mActivity, null, "加载中...", true, dialog -> {
                        CaIMLoingHelper.Companion.getInstance().abort();
                        DialogMaker.dismissProgressDialog();
                    });
                }

                @Override
                public void loginSuc() {
                    DialogMaker.dismissProgressDialog();
                    init();
                }
            });
        }

    }


    @Override
    public BasePre createPresenter() {
        return null;
    }
}
