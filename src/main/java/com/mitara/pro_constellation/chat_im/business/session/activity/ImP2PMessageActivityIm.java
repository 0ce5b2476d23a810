/*
 * Shows a one-to-one chat screen. start() puts the contact account, an optional customization and
 * an optional anchor message into the launch intent. fragment() passes those extras, plus the P2P
 * session type, on to the message fragment. onCreate binds the title bar, sets the title and
 * registers two observers; onDestroy unregisters them and cancels a pending call request. Any
 * user-info or contact change leads to the title being read again from ImUserInfoHelper.
 */
package com.mitara.pro_constellation.chat_im.business.session.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cahttp.CaBaseUrl;
import com.mitara.pro_constellation.chat_im.CaSessionHelper;
import com.mitara.pro_constellation.chat_im.OfficialMemberHelper;
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit;
import com.mitara.pro_constellation.chat_im.api.model.contact.ContactChangedObserver;
import com.mitara.pro_constellation.chat_im.api.model.session.CaSessionCustomization;
import com.mitara.pro_constellation.chat_im.api.model.user.CaUserInfoObserver;
import com.mitara.pro_constellation.chat_im.business.session.fragment.ImMessageFragmentIm;
import com.mitara.pro_constellation.chat_im.business.uinfo.ImUserInfoHelper;
import com.mitara.pro_constellation.chat_im.common.ui.dialog.CustomAlertDialog;
import com.mitara.pro_constellation.heartbeat.CaCallUtils;
import com.mitara.pro_constellation.ui.caactivity.CaWebViewActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

/**
 * 点对点聊天界面
 */
public class ImP2PMessageActivityIm extends ImBaseMessageActivity {

	/**
	 * Refreshes the title only when the changed accounts include this session's contact; updates
	 * for other users are ignored.
	 */
	public CaUserInfoObserver caUserInfoObserver = accounts -> {
		if (!accounts.contains(sessionId)) {
			return;
		}
		setTitle();
	};
	// 好友资料变动的监听
	public ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
		// All four callbacks ignore the account list and recompute the title for sessionId, so any
		// friend or blacklist change triggers a refresh.
		@Override
		public void onAddedOrUpdatedFriends(List<String> accounts) {
			setTitle(ImUserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
		}

		@Override
		public void onDeletedFriends(List<String> accounts) {
			setTitle(ImUserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
		}

		@Override
		public void onAddUserToBlackList(List<String> account) {
			setTitle(ImUserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
		}

		@Override
		public void onRemoveUserFromBlackList(List<String> account) {
			setTitle(ImUserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
		}
	};
	/**
	 * Assigned in initView; setTitle dereferences it, so initView must run before the first
	 * setTitle call.
	 */
	public TextView title_name;

	private void initView() {
		title_name = (TextView) findView(R.id.title_name);

		ImageView tv_back = (ImageView) findView(R.id.back_btn);
		tv_back.setOnClickListener(v -> finish());

		// Official sessions get a text link that opens the FAQ web page, while all other sessions
		// get the "more" menu instead.
		if (OfficialMemberHelper.isOfficeMessage(sessionId)) {
			TextView tv_question = (TextView) findView(R.id.tv_question);
			tv_question.setText("常见问题");
			tv_question.setOnClickListener(v -> CaWebViewActivity.Companion.startActivity("常见问题", CaBaseUrl.h5_cjwt));
		} else {
			ImageView more_btn = (ImageView) findView(R.id.more_btn);
			more_btn.setImageResource(R.mipmap.ca_icon_more_black);
			more_btn.setOnClickListener(v -> {
				CustomAlertDialog alertDialog = new CustomAlertDialog(ImP2PMessageActivityIm.this);
				// Clears the server-side history for this P2P session, then refreshes the list on
				// screen, but only if the message fragment already exists.
				alertDialog.addItem("清空历史消息", () -> {
					// 清空服务器历史
					NIMClient.getService(MsgService.class).clearServerHistory(sessionId, SessionTypeEnum.P2P,true);
					if (imMessageFragment!=null) {
						imMessageFragment.delRefreshMessageList();
					}
				});
				alertDialog.show();
			});
		}


	}

	/**
	 * The same method both adds and removes the observers: onCreate passes true and onDestroy
	 * passes false, so the two registrations are always paired.
	 */
	private void registerObservers(boolean register) {
		CaNimUIKit.getUserInfoObservable().registerObserver(caUserInfoObserver, register);
		CaNimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
	}

	private void setTitle() {
		String showName = ImUserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P);
		title_name.setText(showName);
	}

	/**
	 * 启动聊天界面
	 * @param context 上下文
	 * @param contactId 聊天对象帐号
	 * @param customization 定制化信息，可以为null
	 * @param anchor 锚点消息，可以为null
	 */
	public static void start(Context context, String contactId, CaSessionCustomization customization, IMMessage anchor) {

		Intent intent = new Intent();
		// These extra keys are copied unchanged into the fragment's arguments by fragment().
		intent.putExtra("account", contactId);
		intent.putExtra("customization", customization);
		// The anchor is added only when it is non-null, so the fragment sees no "anchor" key
		// rather than a null value.
		if (anchor != null) {
			intent.putExtra("anchor", anchor);
		}
		intent.setClass(context, ImP2PMessageActivityIm.class);
		// With CLEAR_TOP plus SINGLE_TOP, an existing instance in the task has the activities
		// above it removed and receives the new intent, instead of a second chat screen being
		// stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	public ImMessageFragmentIm fragment() {
		// Adds "type" = P2P to the launch extras and uses them as the fragment's arguments;
		// returns null if the intent carries no extras.
		Bundle arguments = getIntent().getExtras();
		if (arguments!=null) {
			arguments.putSerializable("type", SessionTypeEnum.P2P);
			ImMessageFragmentIm fragment = new ImMessageFragmentIm();
			fragment.setArguments(arguments);
			fragment.setContainerId(R.id.message_fragment_container);
			return fragment;
		}
		return null;
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_ca_msg;
	}

	@SuppressLint("CheckResult")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setTitle, because title_name is bound inside initView.
		initView();
		setTitle();
		registerObservers(true);

		// Asks for camera, microphone and storage access; the result is ignored, so the chat opens
		// whether or not these are granted.
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions
				.request(Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				)
				.subscribe(granted -> {
					// 授权结果不做处理
				});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		registerObservers(false);
		CaCallUtils.Companion.getInstance().cancelRequest();
	}

	@Override
	public void onResume() {
		super.onResume();
		/** 重置消息通知 */
		CaSessionHelper.getNotifier().reset();
	}
}
