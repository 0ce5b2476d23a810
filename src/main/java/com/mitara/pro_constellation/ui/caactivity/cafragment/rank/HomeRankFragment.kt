/*
 * Shows a two-page ranking screen and, for a logged-in user, a panel with the user's own rank.
 * initView fills the pager with two RankFragment pages. The rank type of the selected child tab
 * reaches setSelfView from this pager's listener and from RankFragment, and setSelfView either
 * queries the presenter or hides the panel. A "user_role_switch" bus event resets both tab levels
 * to the first page, and the changeRole flag defers that reset to onSupportVisible while the
 * screen is hidden.
 */
package com.mitara.pro_constellation.ui.caactivity.cafragment.rank

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BusUtils
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaRankSelfBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.capresenter.RanksPre
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.ui.caadapter.CaLazyPagerAdapter
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_home_rank.*

class HomeRankFragment : BaseFragment<RanksPre>() {

    private val titles by lazy {
        arrayOf("魅力榜", "富豪榜")
    }

    // Pages in pager order: index 0 is the rankType 2 page and index 1 the rankType 0 page, so the
    // index lookups below depend on initView's insertion order.
    val mListFragment = ArrayList<Fragment>()

    companion object {
        @JvmStatic
        fun newInstance(): HomeRankFragment {

            val fragment = HomeRankFragment()
            return fragment
        }
    }

    override fun createPresenter(): RanksPre {
        return RanksPre()
    }

    override fun getArgument() {

    }

    override fun getLayoutId() = R.layout.fragment_home_rank

    override fun initData() {
    }

    // Set when a role switch arrives while hidden; cleared once onSupportVisible has run the
    // reset.
    var changeRole = false

    @BusUtils.Bus(tag = "user_role_switch")
    fun onChangeRole() {
        if (isSupportVisible) {
            mViewPager.currentItem = 0
            slidingTabLayout.currentTab = 0
            if (!mListFragment.isEmpty()) {
                val mFragment = mListFragment[0]
                if (mFragment is RankFragment) {
                    mFragment.onChangeRole()
                }
            }
            // 3 is the rank type of page 0's first tab, because RankFragment adds 1 to its type 2,
            // so this matches the tabs just reset.
            setSelfView(3)
        } else {
            changeRole = true
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        setSelfView(3)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isAdded && changeRole) {
            changeRole = false
            mViewPager.currentItem = 0
            slidingTabLayout.currentTab = 0
            if (!mListFragment.isEmpty()) {
                val mFragment = mListFragment[0]
                if (mFragment is RankFragment) {
                    mFragment.onChangeRole()
                }
            }
            setSelfView(3)
        }
    }

    override fun initView() {
        mListFragment.add(RankFragment.newInstance(2))
        mListFragment.add(RankFragment.newInstance(0))

        val adapter = CaLazyPagerAdapter(childFragmentManager, mListFragment, titles.toList())
        mViewPager.adapter = adapter
        slidingTabLayout.setViewPager(mViewPager)
    }

    override fun initListener() {
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(index: Int) {
                super.onPageSelected(index)
                // getRankType returns null until that page's child is attached, and setSelfView
                // then does nothing.
                setSelfView((mListFragment[index] as RankFragment?)?.getRankType())
            }
        })
    }

    // Only two cases show the panel: user_type 1 on page 1, or user_type 2 on page 0. Any other
    // case, or a logged-out user, hides it, and a null rankType leaves it unchanged. For example,
    // user_type 2 on page 0 with rankType 3 queries rank type 3.
    fun setSelfView(rankType: Int?) {
        rankType?.let {
            if (CaPreferenceHelper.isLogin()) {

                if (CaPreferenceHelper.user_type() == 1 && mViewPager.currentItem == 1) {
                    request_self_rank(it)

                } else if (CaPreferenceHelper.user_type() == 2 && mViewPager.currentItem == 0) {
                    request_self_rank(it)

                } else {
                    rel_rich_view.visibility = View.GONE
                }
            } else {
                rel_rich_view.visibility = View.GONE
            }
        }
    }

    /**
     * 自己的排行榜信息
     */
    private fun request_self_rank(rankType: Int) {
        presenter.query_rank_self(rankType, object :
            SimpleCallBack<CaRankSelfBean>() {
            override fun onError(e: ApiException?) {
                // Views are updated on the UI thread; if the fragment is detached, activity is
                // null and nothing changes.
                activity?.runOnUiThread {
                    rel_rich_view.visibility = View.GONE
                }
            }

            override fun onSuccess(t: CaRankSelfBean) {

                activity?.runOnUiThread {

                    // An empty nickname counts as no rank data, so the panel is hidden.
                    if (TextUtils.isEmpty(t.nickname)) {
                        rel_rich_view.visibility = View.GONE
                    } else {
                        rel_rich_view.visibility = View.VISIBLE

                        tv_self_nickname.text = t.nickname.toString()

                        CaGlideUtils.getInstance()
                            .loadImages(activity, iv_self_avatar, t.avatar, R.mipmap.ca_ic_default_avatar)

                        // The label prefix differs for user_type 2 and for every other type, and
                        // is followed by the gap value from the response.
                        tv_consumption.text = "${if (CaPreferenceHelper.user_type() == 2) {
                            "收入"
                        } else {
                            "消费"
                        }}${t.gap}星光即可上榜"
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun useEventBus(): Boolean {
        return true
    }

}
