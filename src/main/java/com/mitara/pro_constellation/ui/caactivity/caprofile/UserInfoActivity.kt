/*
 * Shows another user's profile, chosen by the "otherUserId" intent extra, and lets the viewer
 * follow, chat, call, report, block or set a note on that user. Each time the screen resumes while
 * the device is connected and the viewer is logged in, the profile is fetched through UserPre. The
 * success callback stores it in userInfoBean, fills the header views and builds the tabs once.
 * Every click handler reads userInfoBean and does nothing while it is still null. Follow and
 * unfollow results change that shared bean locally, and chat and call requests all pass through
 * one gate that checks login, account state and IM connection. The collapsing app bar drives the
 * title bar's icons and background alpha.
 */
package com.mitara.pro_constellation.ui.caactivity.caprofile

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.pets.common.dialog.DialogMaker
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.UserInfoBean
import com.mitara.pro_constellation.caconfig.CaSPConfig
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.cadialog.DialogEditRemakeCa
import com.mitara.pro_constellation.cadialog.DialogMenuOptionCa
import com.mitara.pro_constellation.caenums.CaCallTypeEnum
import com.mitara.pro_constellation.caenums.CaUserStateEnum
import com.mitara.pro_constellation.cahelper.CaIMLoingHelper
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.capresenter.BlackPre
import com.mitara.pro_constellation.capresenter.FollowPre
import com.mitara.pro_constellation.capresenter.UserPre
import com.mitara.pro_constellation.chat_im.CaSessionHelper
import com.mitara.pro_constellation.heartbeat.CaCallUtils
import com.mitara.pro_constellation.ui.caactivity.CaReportActivity
import com.mitara.pro_constellation.ui.caactivity.calogin.CaLoginActivity
import com.mitara.pro_constellation.ui.caactivity.caprofile.fragment.UserInfoFragment
import com.mitara.pro_constellation.ui.caactivity.caprofile.fragment.UserInfoImageFragments
import com.mitara.pro_constellation.ui.caactivity.caprofile.fragment.UserInfoVideoFragments
import com.mitara.pro_constellation.ui.caadapter.CaLazyPagerAdapter
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaProfileUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_userinfo.*

import java.util.concurrent.TimeUnit

/**
 * Registers itself as the app bar offset listener in initListener, so onOffsetChanged restyles the
 * title bar as the header collapses; the presenter used for profile and note requests is the
 * UserPre returned by createPresenter.
 */
class UserInfoActivity : BaseActivity<UserPre>(), AppBarLayout.OnOffsetChangedListener {

    override fun createPresenter(): UserPre = UserPre()

    override fun getLayoutId(): Int = R.layout.activity_userinfo
    override fun setTitle() {}
    override fun useLoadSir(): Boolean = true

    /**
     * Stays 0 when the intent has no "otherUserId" extra; initData then shows a toast but does not
     * close the screen, so onResume still requests profile id 0.
     */
    private var otherUserId: Long = 0L
    /**
     * Index of the selected tab, written by the ViewPager listener set up in initListener.
     */
    private var position = 0

    //他人信息
    private var userInfoBean: UserInfoBean? = null

    //拉黑
    private val blackPre by lazy { BlackPre() }

    //关注
    private val followPre by lazy { FollowPre() }


    //列表标题
    private var mListTableTitle: ArrayList<String> = ArrayList()
    /**
     * Kept parallel to mListTableTitle: entry i of each list describes the same tab, and both go
     * to CaLazyPagerAdapter together.
     */
    private var mListFragment: ArrayList<Fragment> = ArrayList()


    /**
     * 创建导航
     */
    private fun createTable() {
        // Profile fetches repeat on every onResume, and this empty-list guard stops them from
        // adding duplicate tabs. The tab set therefore comes from the first successful profile's
        // userType and is never rebuilt.
        if (mListTableTitle.size <= 0 && userInfoBean != null) {
            // A userType of 1 gets only the info tab. Any other value, including null, gets info,
            // image and video tabs. The image and video fragments are keyed by otherUserId, while
            // the info fragment gets the whole bean.
            if (userInfoBean!!.userType != null && userInfoBean!!.userType == 1) {
                mListTableTitle.add("资料")
                mListFragment.add(UserInfoFragment.newInstance(userInfoBean))
            } else {
                mListTableTitle.add("资料")
                mListFragment.add(UserInfoFragment.newInstance(userInfoBean))
                mListTableTitle.add("图片")
                mListFragment.add(UserInfoImageFragments.newInstance(otherUserId))
                mListTableTitle.add("视频")
                mListFragment.add(UserInfoVideoFragments.newInstance(otherUserId))
            }
            // The adapter is attached only after both lists are filled, and the tab strip is bound
            // to the pager after that so it can read the titles.
            mViewPager?.adapter = CaLazyPagerAdapter(supportFragmentManager, mListFragment, mListTableTitle)
            slidingTabLayout?.setViewPager(mViewPager)
        }
    }


    /**
     * 视频/语音连接点击
     */
    private fun im_call_onclick(caCallTypeEnum: CaCallTypeEnum) {
        // Checks run in a fixed order: viewer login, then account state, then loaded profile, then
        // IM connection. For example, a logged-in NORMAL account whose IM status is LOGINED but
        // whose imIsLogin flag is false falls through to the IM login branch below.
        if (CaPreferenceHelper.isLogin()) {
            val state = CaPreferenceHelper.accountState()
            if (state == CaUserStateEnum.NORMAL.value) {
                val bean = userInfoBean
                if (bean != null) {
                    // While the IM client is connecting or logging in, only a toast is shown and
                    // nothing is queued, so the user has to tap again.
                    if (NIMClient.getStatus() == StatusCode.CONNECTING || NIMClient.getStatus() == StatusCode.LOGINING) {
                        ToastUtils.showShort("链接中...")
                    } else if (NIMClient.getStatus() == StatusCode.LOGINED && CaPreferenceHelper.imIsLogin()) {
                        //网易云信已登录
                        if (caCallTypeEnum == CaCallTypeEnum.NORMAL) {
                            // NORMAL opens a text chat using the profile's sessionId; AUDIO and
                            // VIDEO create a call order with its userId instead.
                            CaSessionHelper.startP2PSession(this, bean.sessionId)
                        } else {
                            CaCallUtils.getInstance().createOrder(bean.userId, caCallTypeEnum)
                        }

                    } else {
                        // Covers every other IM status, and also LOGINED while the app's own IM
                        // flag is false. The callback repeats the dispatch from the branch above
                        // once login succeeds. It uses the bean captured at click time, not a
                        // later refetch.
                        CaIMLoingHelper.getInstance().query_yunxin_id(object :CaIMLoingHelper.LoginCallBack{
                            override fun loginFailed() {
                                DialogMaker.dismissProgressDialog()
                            }

                            override fun loginStart() {
                                // The progress dialog is cancellable, and cancelling it aborts the
                                // pending IM login so loginSuc does not start a chat the user
                                // backed out of.
                                DialogMaker.showProgressDialog(this@UserInfoActivity,
                                        null, "链接中...", true,
                                        DialogInterface.OnCancelListener { dialog ->
                                            CaIMLoingHelper.getInstance().abort()
                                            DialogMaker.dismissProgressDialog()
                                        })
                            }

                            override fun loginSuc() {
                                DialogMaker.dismissProgressDialog()
                                if (caCallTypeEnum == CaCallTypeEnum.NORMAL) {
                                    CaSessionHelper.startP2PSession(this@UserInfoActivity, bean.sessionId)
                                } else {
                                    CaCallUtils.getInstance().createOrder(bean.userId, caCallTypeEnum)
                                }
                            }


                        })
                    }
                }
            } else if (state == CaUserStateEnum.FROZEN.value) {
                // Frozen, blocked and any unknown account state each show their own toast, and
                // none of them starts a chat or call.
                ToastUtils.showShort(getString(R.string.ca_tip_account_frozen))
            } else if (state == CaUserStateEnum.BLOCK.value) {
                ToastUtils.showShort(getString(R.string.ca_tip_account_lahei))
            } else {
                ToastUtils.showShort("账户状态异常")
            }
        } else {
            // A logged-out viewer gets the login prompt instead of any call attempt.
            showDialogLogin()
        }
    }

    /**
     * 用户信息
     */
    private fun query_user_profile(isShow: Boolean, canceledOnTouchOutside: Boolean) {
        // isShow and canceledOnTouchOutside go to ProgressDialogCallBack; onResume passes false
        // and false, so the refresh runs without a visible dialog.
        presenter.query_user_profile(otherUserId,
                object : ProgressDialogCallBack<UserInfoBean>(mProgressDialog, isShow, canceledOnTouchOutside) {
                    override fun onSuccess(bean: UserInfoBean?) {
                        // Assigned before the UI post even when bean is null, so a null result
                        // clears the profile the click handlers rely on.
                        userInfoBean = bean
                        // View updates are posted to the main thread whatever thread delivers the
                        // callback.
                        runOnUiThread(Runnable {
                            bean?.let { it ->
                                title_name.text = it.nickname.toString()
                                CaGlideUtils.getInstance().loadImages(this@UserInfoActivity,
                                        convenientBanner, it.avatar, R.mipmap.ca_ic_default_avatar)
                                //如果是自己
                                with(it) {
                                    // On the viewer's own profile, the right-hand title text and
                                    // the action buttons are hidden.
                                    if (userId != null && userId == CaPreferenceHelper.userId()) {
                                        title_text_right.visibility = View.GONE
                                        layout_btn.visibility = View.GONE

                                    }

                                    // The action buttons are also hidden when the profile's
                                    // userType equals the viewer's own user_type.
                                    if (userType != null && userType == CaPreferenceHelper.user_type()) {
                                        layout_btn.visibility = View.GONE

                                    }
                                    // A null status is passed to setOnline as 3.
                                    CaProfileUtils.setOnline(if (status == null) 3 else status!!, sb_online)
                                    // A non-empty remark replaces the nickname. For example,
                                    // nickname "A" with remarks "" shows "A", while remarks "B"
                                    // shows "B".
                                    tv_nickname.text = (if (TextUtils.isEmpty(it.remarks)) it.nickname else it.remarks).toString()
                                    tv_followNum.text = it.followTotal.toString()
                                    tv_fansNum.text = it.fansTotal.toString()
                                    //关注状态
                                    iv_follow.setImageResource(if (it.attentionState == 0)
                                        R.mipmap.ca_icon_profile_guanzhu
                                    else
                                        R.mipmap.ca_icon_profile_yiguanzhu)

                                    // Prices are shown for any userType other than 1, as
                                    // "<price>钻/分钟". For userType 1, the price labels and both
                                    // call buttons are hidden.
                                    if (userType == null || userType != 1) {
                                        tv_videoNum.text = "${it.videoPrice}钻/分钟"
                                        tv_voiceNum.text = "${it.voicePrice}钻/分钟"
                                    } else {
                                        tv_videoNum.visibility = View.GONE
                                        tv_voiceNum.visibility = View.GONE
                                        iv_call_voice.visibility = View.GONE
                                        iv_call_video.visibility = View.GONE
                                    }
                                }

                                // Runs after the header is filled; the guard inside means only the
                                // first successful fetch builds the tabs.
                                createTable()
                            }
                        })
                    }

                })
    }

    /**
     * 去登录
     */
    private fun showDialogLogin() {
        // Only the confirm button has an action, which opens the login screen; the other button
        // adds no behaviour here.
        DialogComm2Ca(this,
                "请先登录，更多女神等你" + CaSPConfig.app_name() + "~",
                "取消", "马上登录", View.OnClickListener {
            CaLoginActivity.startActivity()
        })
    }

    override fun initData() {
        // Uses the field's current value, 0, as the default when the extra is missing.
        otherUserId = intent.getLongExtra("otherUserId", otherUserId)
        if (otherUserId == 0L) {
            ToastUtils.showShort("该用户因违规已被封禁")
        }

    }

    override fun initListener() {
        title_left_view.setOnClickListener { finish() }
        // Does nothing until the profile has loaded, and asks a logged-out viewer to log in
        // instead.
        title_right_view.setOnClickListener {
            if (CaPreferenceHelper.isLogin()) {
                val bean = userInfoBean
                if (bean != null) {
                    // The note-editing option is offered only when attentionState is exactly 1;
                    // the click handler below reaches it through tv_menu3.
                    val list = if (bean.attentionState == 1)
                        arrayOf("举报", "加入黑名单", "修改备注")
                    else
                        arrayOf("举报", "加入黑名单")
                    DialogMenuOptionCa(this@UserInfoActivity, list, View.OnClickListener { v ->
                        when (v?.id) {
                            R.id.tv_menu1 -> {
                                // Each menu action first compares the profile's userId with the
                                // logged-in id and stops with a toast on a match.
                                if (bean.userId == CaPreferenceHelper.userId()) {
                                    ToastUtils.showShort("自己不能举报自己")
                                    return@OnClickListener
                                }
                                val bundle = Bundle()
                                // A null userId is passed to the report screen as 0.
                                bundle.putLong("otherUserId", bean.userId ?: 0)
                                ActivityUtils.startActivity(bundle, CaReportActivity::class.java)
                            }
                            R.id.tv_menu2 -> {
                                if (bean.userId == CaPreferenceHelper.userId()) {
                                    ToastUtils.showShort("不能把自己加入黑名单")
                                    return@OnClickListener
                                }
                                // Success only shows a toast; the profile and its views are left
                                // unchanged.
                                blackPre.add_black(bean.userId, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                                    override fun onSuccess(bean: Any?) {
                                        runOnUiThread {
                                            ToastUtils.showShort("加入黑名单成功")
                                        }
                                    }

                                    override fun onError(e: ApiException?) {
                                        super.onError(e)
                                        runOnUiThread {
                                            ToastUtils.showShort(e?.message)
                                        }
                                    }
                                })
                            }
                            R.id.tv_menu3 -> {
                                //修改备注
                                if (bean.userId == CaPreferenceHelper.userId()) {
                                    ToastUtils.showShort("不能对自己修改备注")
                                    return@OnClickListener
                                }
                                DialogEditRemakeCa(this@UserInfoActivity,
                                        object : DialogEditRemakeCa.DialogEditRemakeCallBack {
                                            override fun onEditRemakeCallBack(remake: String?) {
                                                // On success, the header name shows the new remark
                                                // at once, without refetching the profile.
                                                presenter.update_note(bean.userId,
                                                        remake, object : ProgressDialogCallBack<Any?>(mProgressDialog, true, true) {
                                                    override fun onSuccess(bean: Any?) {
                                                        runOnUiThread {
                                                            ToastUtils.showShort("修改备注成功")
                                                            tv_nickname.text = remake.toString()
                                                        }
                                                    }

                                                    override fun onError(e: ApiException?) {
                                                        super.onError(e)
                                                        runOnUiThread {
                                                            ToastUtils.showShort(e?.message.toString())
                                                        }
                                                    }
                                                })
                                            }

                                        })
                            }
                        }
                    })
                }
            } else {
                showDialogLogin()
            }
        }
        // Uses this activity's onOffsetChanged for every scroll of the collapsing header.
        app_bar.addOnOffsetChangedListener(this)

        //关注/取消关注
        addDisposable(RxView.clicks(iv_follow)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (CaPreferenceHelper.isLogin()) {
                        val bean = userInfoBean
                        if (bean != null) {
                            if (bean.userId == CaPreferenceHelper.userId()) {
                                ToastUtils.showShort("自己不能关注自己")
                                return@subscribe
                            }
                            val state = CaPreferenceHelper.accountState()
                            if (state == CaUserStateEnum.NORMAL.value) {
                                // Following happens in one step. Unfollowing goes through a
                                // confirmation menu first (the else branch).
                                if (bean.attentionState == 0) {
                                    //没关注
                                    followPre.add_follow(bean.userId,
                                            object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                                                override fun onError(e: ApiException?) {
                                                    super.onError(e)
                                                    runOnUiThread {
                                                        ToastUtils.showShort(e?.message.toString())
                                                    }
                                                }

                                                override fun onSuccess(bean: Any?) {
                                                    // Set before the UI post, so the next tap takes the
                                                    // unfollow branch. The fan count is raised locally
                                                    // by one and stays that way until the next onResume
                                                    // fetch replaces the bean.
                                                    userInfoBean?.attentionState = 1
                                                    runOnUiThread {
                                                        iv_follow.setImageResource(R.mipmap.ca_icon_profile_yiguanzhu)
                                                        ToastUtils.showShort("关注成功")
                                                        userInfoBean?.let { info ->
                                                            info.fansTotal = info.fansTotal + 1
                                                            tv_fansNum.text = "${info.fansTotal}"
                                                        }
                                                    }
                                                }

                                            })
                                } else {
                                    //已关注
                                    DialogMenuOptionCa(this@UserInfoActivity, arrayOf("取消关注此人"), View.OnClickListener { v ->
                                        if (CaPreferenceHelper.isLogin() && v?.id == R.id.tv_menu1) {
                                            //取消关注
                                            followPre.cancel_follow(bean.userId,
                                                    object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                                                        override fun onError(e: ApiException?) {
                                                            super.onError(e)
                                                            runOnUiThread {
                                                                ToastUtils.showShort(e?.message.toString())
                                                            }
                                                        }

                                                        override fun onSuccess(bean: Any?) {
                                                            // Mirrors the follow path: the state goes back to 0
                                                            // and the local fan count drops by one.
                                                            userInfoBean?.attentionState = 0
                                                            runOnUiThread {
                                                                iv_follow.setImageResource(R.mipmap.ca_icon_profile_guanzhu)
                                                                ToastUtils.showShort("取消关注成功")
                                                                userInfoBean?.let { info ->
                                                                    info.fansTotal = info.fansTotal - 1
                                                                    tv_fansNum.text = "${info.fansTotal}"
                                                                }
                                                            }
                                                        }

                                                    })
                                        }
                                    })

                                }

                            } else if (state == CaUserStateEnum.FROZEN.value) {
                                ToastUtils.showShort(getString(R.string.ca_tip_account_frozen))
                            } else if (state == CaUserStateEnum.BLOCK.value) {
                                ToastUtils.showShort(getString(R.string.ca_tip_account_lahei))
                            } else {
                                ToastUtils.showShort("账户状态异常")
                            }
                        }
                    } else {
                        showDialogLogin()
                    }
                })

        //聊天
        addDisposable(RxView.clicks(iv_chat)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Chat adds its own self check before passing through the shared login,
                    // account-state and IM gate in im_call_onclick.
                    if (CaPreferenceHelper.isLogin()) {
                        val bean = userInfoBean
                        if (bean != null) {
                            if (bean.userId == CaPreferenceHelper.userId()) {
                                ToastUtils.showShort("不能不能和自己聊天")
                            } else {
                                im_call_onclick(CaCallTypeEnum.NORMAL)
                            }
                        }

                    } else {
                        showDialogLogin()
                    }
                })

        //语音聊天
        addDisposable(RxView.clicks(iv_call_voice)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Voice and video taps go straight to im_call_onclick. The profile callback
                    // hides these buttons when userType is 1.
                    im_call_onclick(CaCallTypeEnum.AUDIO)
                })


        //视频聊天
        addDisposable(RxView.clicks(iv_call_video)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    im_call_onclick(CaCallTypeEnum.VIDEO)
                })

        // Keeps position in step with the tab the user swipes or taps to.
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                this@UserInfoActivity.position = position
            }
        })
    }


    override fun initView() {
        // Starts the title bar in its expanded-header look, with white icons, a hidden title and a
        // translucent background, matching the non-collapsed branch of onOffsetChanged.
        title_name.setTextColor(ColorUtils.getColor(R.color.ca_black_33))
        title_name.visibility = View.GONE
        title_layouts.setBackgroundColor(Color.parseColor("#10000000"))
        title_left_view.setImageResource(R.mipmap.ca_icon_return_white)
        title_right_view.setImageResource(R.mipmap.ca_icon_more_white)

    }


    override fun onDestroy() {
        super.onDestroy()
        // The profile request goes through presenter; here the block, follow and call requests are
        // cancelled. Because blackPre and followPre are lazy, this also creates them if they were
        // never used.
        blackPre.cancelRequest()
        followPre.cancelRequest()
        CaCallUtils.getInstance().cancelRequest()
    }

    /**
     * 滚动动画
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange = appBarLayout.totalScrollRange
        // verticalOffset is 0 when the header is fully expanded and turns more negative as it
        // collapses, so icons switch to dark and the title appears once it has scrolled past 10
        // pixels.
        if (verticalOffset < -10) {
            title_left_view.setImageResource(R.mipmap.ca_icon_return_black)
            title_right_view.setImageResource(R.mipmap.ca_icon_more_black)
            title_name.visibility = View.VISIBLE

        } else {
            title_left_view.setImageResource(R.mipmap.ca_icon_return_white)
            title_right_view.setImageResource(R.mipmap.ca_icon_more_white)
            title_layouts.setBackgroundColor(Color.parseColor("#10000000"))
            title_name.visibility = View.GONE
        }
        // The background alpha grows with the scrolled fraction. For a range of 500 and an offset
        // of -250, 0.51 × -250 = -127.5, which truncates to -127, and abs gives 127. Fully
        // collapsed at -500, the result is 255, opaque white.
        val mAlpha = ((255f / totalScrollRange) * verticalOffset).toInt()
        val change = Math.abs(mAlpha)

        title_layouts.setBackgroundColor(Color.argb(change, 255, 255, 255))
    }

    override fun onResume() {
        super.onResume()
        // The profile is fetched only here, on every resume while connected and logged in. A
        // logged-out viewer therefore never loads the bean, and every handler that needs it stays
        // inert.
        if (NetworkUtils.isConnected()) {
            if (CaPreferenceHelper.isLogin()) {
                query_user_profile(false, false)
            }
        }
    }

    /**
     * The retry action of the load-state page is handed to the base class's onFilterNetWork.
     */
    override fun onRetryBtnClick() {
        onFilterNetWork()
    }

}
