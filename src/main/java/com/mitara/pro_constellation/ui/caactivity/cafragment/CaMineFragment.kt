/*
 * Shows the signed-in user's profile center and routes to the account screens. UserInfoPre's
 * user-center query runs on lazy init, each time the fragment becomes visible, on pull-to-refresh
 * and on two bus tags. Each response fills the header, counters and role-specific panels and is
 * cached with CaLoginUtils. Several entries are gated by CaPreferenceHelper.accountState(), and
 * the feedback entry logs into the IM client first when needed. A radio group subscribed in
 * initListener sends online or busy status to the server and stores it under "online".
 */
package com.mitara.pro_constellation.ui.caactivity.cafragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.pets.common.dialog.DialogMaker
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.ApplyAuditBean
import com.mitara.pro_constellation.cabean.UserInfoBeanCa
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.cahelper.CaIMLoingHelper
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.chat_im.OfficialMemberHelper
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.mitara.pro_constellation.ui.caactivity.camine.CaBlackListActivity
import com.mitara.pro_constellation.ui.caactivity.camine.CaCallPriceSttingActivity
import com.mitara.pro_constellation.ui.caactivity.camine.CaEditProfileActivity
import com.mitara.pro_constellation.ui.caactivity.camine.CaFollowAndFansActivity
import com.mitara.pro_constellation.ui.caactivity.camine.CaSettingActivity
import com.mitara.pro_constellation.ui.caactivity.camine.apply.CaApplyAuthorActivity
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity
import com.mitara.pro_constellation.ui.caactivity.live.BeautySettingsActivityAgora
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_mine.*

class CaMineFragment : BaseFragment<UserInfoPre>() {

    companion object {
        fun newInstance(): CaMineFragment {
            return CaMineFragment()
        }
    }

    override fun createPresenter(): UserInfoPre {
        return UserInfoPre()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
    }

    // The checked-change handler ignores only the first emission that gets past its -1 and
    // unchecked filters. That is usually the check applied from the first user-center response, so
    // the server's own status is not sent back to it. Checks set by later refreshes do post a
    // status.
    var isFirst = true
    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            query_user_center()
        }
        iv_avatar.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            // A state of 1 opens the editor and 2 shows the frozen-account toast. Any other value,
            // such as an unset state, makes the tap do nothing.
            when (CaPreferenceHelper.accountState()) {
                1 -> {
                    ActivityUtils.startActivity(CaEditProfileActivity::class.java)
                }
                2 -> {
                    ToastUtils.showShort(getString(R.string.ca_tip_account_frozen))
                }
            }
        }
        iv_edit.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            when (CaPreferenceHelper.accountState()) {
                1 -> {
                    ActivityUtils.startActivity(CaEditProfileActivity::class.java)
                }
                2 -> {
                    ToastUtils.showShort(getString(R.string.ca_tip_account_frozen))
                }
            }
        }

        tv_author.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            when (CaPreferenceHelper.accountState()) {
                1 -> {
                    // Whether the apply screen opens is decided only after the server returns the
                    // audit status, in query_apply_status.
                    query_apply_status()
                }
                2 -> {
                    ToastUtils.showShort(getString(R.string.ca_tip_account_frozen))
                }
            }
        }

        tv_blacklist.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            ActivityUtils.startActivity(CaBlackListActivity::class.java)
        }

        tv_suggest.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            // While the IM SDK is still connecting or logging in, the tap shows a toast and stops,
            // so a second login is not started alongside the first.
            if (NIMClient.getStatus() == StatusCode.CONNECTING || NIMClient.getStatus() == StatusCode.LOGINING) {
                ToastUtils.showShort("链接中...")
                return@setOnClickListener
            }
            // Both the SDK status and the locally stored login flag must agree. If either is off,
            // the flow goes through query_yunxin_id before the official session opens.
            if (NIMClient.getStatus() == StatusCode.LOGINED && CaPreferenceHelper.imIsLogin()) {
                OfficialMemberHelper.startOfficeSession(activity)
            } else {
                //先登录云信再进入官方会话
                CaIMLoingHelper.instance.query_yunxin_id(object : CaIMLoingHelper.LoginCallBack {
                    override fun loginStart() {
                        // The progress dialog is cancelable. Cancelling it aborts the pending IM
                        // login and dismisses the dialog, so loginSuc should not then open the
                        // session.
                        DialogMaker.showProgressDialog(_mActivity, null, "链接中...", true, DialogInterface.OnCancelListener {
                            CaIMLoingHelper.instance.abort()
                            DialogMaker.dismissProgressDialog()
                        })
                    }

                    override fun loginSuc() {
                        DialogMaker.dismissProgressDialog()
                        OfficialMemberHelper.startOfficeSession(activity)
                    }

                    // A failed login only closes the progress dialog and shows no message here.
                    override fun loginFailed() {
                        DialogMaker.dismissProgressDialog()
                    }
                })
            }
        }

        tv_setting.setOnClickListener {
            ActivityUtils.startActivity(CaSettingActivity::class.java)
        }



        layout_diamonds.setOnClickListener {
            // Users of type 2 open the purse with a title string and everyone else opens it with
            // null. This matches tv_author_wall, which always passes the title, and tv_my_wallet,
            // which always passes null.
            if (CaPreferenceHelper.user_type() == 2) {
                PurseActivity.startActivity("我的星光")
            } else {
                PurseActivity.startActivity(null)
            }
        }
        layout_follow.setOnClickListener {
            val bundle = Bundle()
            // The follow entry passes 0 under "currentItem" and the fans entry passes 1, so the
            // same activity opens on a different page.
            bundle.putInt("currentItem", 0)
            ActivityUtils.startActivity(bundle, CaFollowAndFansActivity::class.java)
        }
        layout_fans.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("currentItem", 1)
            ActivityUtils.startActivity(bundle, CaFollowAndFansActivity::class.java)
        }
        tv_my_wallet.setOnClickListener {
            PurseActivity.startActivity(null)
        }
        tv_author_wall.setOnClickListener {
            PurseActivity.startActivity("我的星光")
        }
        tv_setting_price.setOnClickListener {
            ActivityUtils.startActivity(CaCallPriceSttingActivity::class.java)
        }
        tv_setting_face.setOnClickListener {
            ActivityUtils.startActivity(BeautySettingsActivityAgora::class.java)
        }

        checkedChanges()

    }

    override fun initData() {
    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // This is the first user-center query. onSupportVisible also queries each time the
        // fragment becomes visible.
        query_user_center()
    }

    /**
     * 更新用户状态
     * @param status   状态，1-在线 3-忙碌中
     */
    private fun set_status(status: Int) {
        // Both outcomes are ignored. The radio button and the "online" value are already changed
        // by the caller, so a failed request leaves the local state different from the server's.
        presenter.set_status(status, object : SimpleCallBack<Any>() {
            override fun onError(e: ApiException?) {
            }

            override fun onSuccess(t: Any?) {
            }

        })
    }

    /**
     * 查询审核状态
     */
    private fun query_apply_status() {
        presenter.query_apply_status(object : SimpleCallBack<ApplyAuditBean>() {
            override fun onError(e: ApiException?) {
                // The toast is posted through the hosting activity. If the fragment is detached,
                // activity is null and no message appears.
                activity?.runOnUiThread { ToastUtils.showShort(e?.message) }
            }

            override fun onSuccess(t: ApplyAuditBean?) {
                t?.run {
                    // The apply screen opens only when neither autidImg nor autidVideo equals 1.
                    // If either is 1, the waiting toast is shown instead. A null body does
                    // nothing.
                    if (autidImg != 1 && autidVideo != 1) {
                        ActivityUtils.startActivity(CaApplyAuthorActivity::class.java)
                    } else {
                        ToastUtils.showShort("已提交申请，等待审核")
                    }
                }
            }

        })
    }

    /**
     * 获取个人中心信息
     */
    private fun query_user_center() {
        presenter.query_user_center(object : ProgressDialogCallBack<UserInfoBeanCa?>(mProgressDialog, false, false) {
            override fun onSuccess(t: UserInfoBeanCa?) {
                // finishRefresh runs on every success, not only after a pull, so it is also
                // reached from the visibility and bus-triggered queries.
                refreshLayout.finishRefresh()
                t?.run {
                    // If the server reports userType 2 but the locally stored type differs, the
                    // fragment stores the new type, posts "user_role_switch" and does not draw this
                    // response; onChangeRole queries again while the fragment is visible.
                    if (userType == 2) {
                        if (CaPreferenceHelper.user_type() != userType) {
                            CaLoginUtils.saveUserInfo(t)
                            BusUtils.post("user_role_switch")
                            return
                        }
                    }
                    CaGlideUtils.instance.loadImages(activity, iv_avatar, t.avatar, R.mipmap.ca_ic_default_avatar)
                    tv_nickname.text = nickname ?: ""
                    // A sex of 1 shows the boy icon and 2 shows the girl icon. Any other value
                    // hides the gender view.
                    if (t.sex == 1) {
                        //男
                        iv_gender.visibility = View.VISIBLE
                        iv_gender.setImageResource(R.mipmap.ca_ic_profile_boy)
                    } else if (t.sex == 2) {
                        //女
                        iv_gender.visibility = View.VISIBLE
                        iv_gender.setImageResource(R.mipmap.ca_ic_profile_gril)
                    } else {
                        iv_gender.visibility = View.GONE
                    }
                    // An empty or null caName hides the badge, and otherwise it shows that text.
                    if (TextUtils.isEmpty(t.caName)) {
                        sb_ca.visibility = View.GONE
                    } else {
                        sb_ca.visibility = View.VISIBLE
                        sb_ca.text = t.caName.toString()
                    }

                    // An empty intro falls back to the default introduction text after the same
                    // prefix.
                    if (!TextUtils.isEmpty(t.intro)) {
                        tv_intro.text = "自我介绍：${t.intro}"
                    } else {
                        tv_intro.text = "自我介绍：TA很懒，没有留下介绍哟"
                    }

                    //缓存用户信息
                    CaLoginUtils.saveUserInfo(t)
                    // Non-type-2 users see payBalance, the wallet and apply entries, and no status
                    // radios. Type-2 users see incomeBalance, the radio group and the author
                    // layout, with the wallet and apply entries hidden.
                    if (t.userType != 2) {
                        tv_diamonds_msg.text = "星光"
                        radioGroup.visibility = View.GONE
                        layout_author.visibility = View.GONE

                        tv_my_wallet.visibility = View.VISIBLE
                        line_wallet.visibility = View.VISIBLE
                        tv_author.visibility = View.VISIBLE
                        line_author.visibility = View.VISIBLE

                        tv_xingguanNum.text = payBalance.toString()
                    } else {
                        tv_diamonds_msg.text = "可提现星光"
                        radioGroup.visibility = View.VISIBLE
                        layout_author.visibility = View.VISIBLE

                        tv_my_wallet.visibility = View.GONE
                        line_wallet.visibility = View.GONE
                        tv_author.visibility = View.GONE
                        line_author.visibility = View.GONE


                        tv_xingguanNum.text = incomeBalance.toString()
                    }

                    tv_followsNum.text = followNum.toString()
                    tv_fansNum.text = fanNum.toString()

                    // Status 1 checks rb_2 and status 3 checks rb_1, which is the reverse of the
                    // mapping in checkedChanges (rb_1 sends 3, rb_2 sends 1). Any other status
                    // leaves the radios as they are. Setting a check here fires the checked-change
                    // subscriber.
                    when (status) {
                        1 -> {
                            rb_2.isChecked = true
                        }
                        3 -> {
                            rb_1.isChecked = true
                        }
                    }
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // The base callback handles the error first. finishRefresh still stops the pull
                // indicator on failure.
                refreshLayout.finishRefresh()
            }
        })
    }

    /**
     * 监听状态切换
     */
    @SuppressLint("CheckResult")
    private fun checkedChanges() {
        // requireView() requires that the view already exists, so this must be called after view
        // creation, as from initListener. addDisposable keeps the subscription for the fragment's
        // disposal handling.
        addDisposable(RxRadioGroup.checkedChanges(requireView().findViewById(R.id.radioGroup)).subscribe(object : Consumer<Int?> {
            override fun accept(integer: Int?) {
                if (-1 == integer) {
                    return
                }
                val radioButton = view?.findViewById<View>(integer!!)
                // The handler also stops when the id's button is found but is not checked.
                if (radioButton != null && radioButton is RadioButton && !radioButton.isChecked) {
                    return
                }

                if (isFirst) {
                    isFirst = false
                } else {
                    when (integer) {
                        R.id.rb_1 -> {
                            // Busy is sent as 3 and online as 1. The same number is stored under
                            // "online" right after the request starts, without waiting for its
                            // result.
                            set_status(3)
                            SPUtils.getInstance().put("online", 3)
                        }
                        R.id.rb_2 -> {
                            set_status(1)
                            SPUtils.getInstance().put("online", 1)
                        }
                    }
                }
            }

        }
        ))
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @BusUtils.Bus(tag = "user_audit_info")
    fun onAuditInfoSuc() {
        // Refreshes only while visible. A hidden fragment picks up the change through
        // onSupportVisible when it is shown again.
        if (isSupportVisible) {
            query_user_center()
        }
    }

    @BusUtils.Bus(tag = "user_role_switch")
    fun onChangeRole() {
        if (isSupportVisible) {
            query_user_center()
        }
    }

    var dialog: DialogComm2Ca? = null

    override fun onSupportVisible() {
        super.onSupportVisible()
        // isAdded guards the query, since visibility callbacks can arrive when the fragment is not
        // attached.
        if (isAdded) {
            query_user_center()
        }

        if (!NotificationUtils.areNotificationsEnabled()) {
            // The dialog field is never reset to null, so the notification dialog is built at most
            // once per fragment instance. Returning here also skips nothing else, because this is
            // the last step.
            if (dialog != null) return
            dialog = DialogComm2Ca(_mActivity, " 打开通知，视频，消息不漏接", "取消", "去开启", View.OnClickListener {
                PermissionUtils.launchAppDetailsSettings()
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the notification dialog only if it is still showing when the fragment is
        // destroyed.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
    }

    override fun getArgument() {

    }
}
