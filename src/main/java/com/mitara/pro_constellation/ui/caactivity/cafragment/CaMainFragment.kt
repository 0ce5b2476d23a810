package com.mitara.pro_constellation.ui.caactivity.cafragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cadialog.DialogEditPwdCa
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.ui.caactivity.cafragment.home.IndexConstellationFragment
import com.mitara.pro_constellation.ui.caactivity.cafragment.home.IndexMatchingFragment
import com.mitara.pro_constellation.ui.caactivity.cafragment.home.IndexNewConstellationFragment
import com.mitara.pro_constellation.ui.caactivity.cafragment.rank.HomeRankFragment
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.pets.progect.base.BaseFragment
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_ca_main.*

/**
 * The tab host of the main screen: six tabs, the unread badge on messages, and the prompt to set
 * a password after a login that has none.
 */
class CaMainFragment : BaseFragment<UserInfoPre>() {

    private val fragments = arrayOfNulls<Fragment>(6)
    private var current = -1
    private var pwdDialog: DialogEditPwdCa? = null
    private val recentObserver = Observer<List<RecentContact>> { onRefUnread() }

    companion object {
        @JvmStatic
        fun newInstance(currentItem: Int): CaMainFragment {
            val args = Bundle()
            args.putInt("currentItem", currentItem)
            val fragment = CaMainFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun tabs(): Array<TextView> = arrayOf(tv_tab_constellation, tv_tab_new, tv_tab_matching, tv_tab_rank, tv_tab_msg, tv_tab_mine)

    private fun create(index: Int): Fragment = when (index) {
        0 -> IndexConstellationFragment.newInstance()
        1 -> IndexNewConstellationFragment.newInstance()
        2 -> IndexMatchingFragment.newInstance()
        3 -> HomeRankFragment.newInstance()
        4 -> CaContactsFragment.newInstance()
        else -> CaMineFragment.newInstance()
    }

    /**
     * Each tab's fragment is added when first chosen and then only shown or hidden.
     */
    fun showTab(index: Int) {
        if (index == current) return
        val transaction = childFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, f -> if (f != null && i != index) transaction.hide(f) }
        val target = fragments[index] ?: create(index).also {
            fragments[index] = it
            transaction.add(R.id.fl_tab_container, it, index.toString())
        }
        transaction.show(target).commitNowAllowingStateLoss()
        current = index
        tabs().forEachIndexed { i, tab ->
            tab.setTextColor(ColorUtils.getColor(if (i == index) R.color.colorPrimary else R.color.ca_gary_99))
        }
    }

    override fun getArgument() {
        current = -1
    }

    override fun getLayoutId() = R.layout.fragment_ca_main

    override fun createPresenter() = UserInfoPre()

    override fun initView() {
        for (i in 0 until 6) {
            fragments[i] = childFragmentManager.findFragmentByTag(i.toString())
        }
        showTab(arguments?.getInt("currentItem") ?: 0)
    }

    override fun initData() {
        onRefUnread()
        if (SPUtils.getInstance("sp_login_uppwd").getBoolean("sp_login_uppwd")) {
            pwdDialog = DialogEditPwdCa(requireContext(), "请设置登录密码", object : DialogEditPwdCa.DialogEditPwdCallBack {
                override fun onEditPwdCallBack(pwd: String?) {
                    pwd ?: return
                    presenter.update_password(CaPreferenceHelper.userId(), pwd, object : SimpleCallBack<Any?>() {
                        override fun onError(e: ApiException?) {
                            ToastUtils.showShort(e?.message)
                        }

                        override fun onSuccess(t: Any?) {
                            SPUtils.getInstance("sp_login_uppwd").put("sp_login_uppwd", false)
                            pwdDialog?.dismiss()
                            ToastUtils.showShort("密码设置成功")
                        }
                    })
                }
            })
        }
    }

    override fun initListener() {
        tabs().forEachIndexed { i, tab -> tab.setOnClickListener { showTab(i) } }
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentObserver, true)
    }

    override fun onSupportVisible() = onRefUnread()

    override fun onDestroyView() {
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentObserver, false)
        super.onDestroyView()
    }

    override fun useEventBus(): Boolean = true

    /**
     * Unread messages changed, or the screen is back in front: the badge on the messages tab shows the total.
     */
    @BusUtils.Bus(tag = "ref_unread")
    fun onRefUnread() {
        val count = NIMClient.getService(MsgService::class.java).totalUnreadCount
        tv_unread.visibility = if (count > 0) View.VISIBLE else View.GONE
        tv_unread.text = if (count > 99) "99+" else count.toString()
    }
}
