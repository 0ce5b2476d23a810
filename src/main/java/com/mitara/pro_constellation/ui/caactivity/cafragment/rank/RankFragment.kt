/*
 * One ranking page with two child tabs, each a RankChildFragment built from this page's rankType
 * plus 1 and plus 2. mPosition follows the selected tab so getRankType can report the current
 * child's type, and each tab change pushes that type up to a parent HomeRankFragment through
 * setSelfView.
 */
package com.mitara.pro_constellation.ui.caactivity.cafragment.rank

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.ui.caadapter.CaLazyPagerAdapter
import kotlinx.android.synthetic.main.fragment_rank.*

class RankFragment : BaseFragment<Nothing>() {

    private val titles by lazy {
        arrayOf("日榜", "周榜")
    }

    private var rankType = 0

    val mListFragment = ArrayList<Fragment>()

    // Index of the selected tab; the page listener updates it before calling getRankType, so the
    // call reads the new child.
    private var mPosition = 0


    companion object {

        @JvmStatic
        fun newInstance(rankType: Int): RankFragment {
            val args = Bundle()
            args.putInt("rankType", rankType)

            val fragment = RankFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun onChangeRole() {
        try {
            // Resets to the first tab only if findFragment locates this class; any exception
            // thrown here is caught and ignored.
            if (findFragment(this.javaClass) != null) {
                mViewPager.currentItem = 0
                slidingTabLayout.currentTab = 0
            }
        } catch (e: Exception) {
        }
    }


    // Returns null when there are no children yet or no RankChildFragment is attached, so callers
    // must handle a missing type.
    fun getRankType(): Int? {
        var rankType: Int? = null
        if (!mListFragment.isEmpty()) {
            val mFragment = mListFragment[mPosition]
            if (mFragment is RankChildFragment && findChildFragment(RankChildFragment::class.java) != null) {
                rankType = mFragment.getRankType()
            }
        }
        return rankType
    }


    override fun getArgument() {
        // A missing argument bundle gives 0.
        rankType = arguments?.getInt("rankType") ?: 0
    }

    override fun getLayoutId() = R.layout.fragment_rank

    override fun createPresenter(): Nothing? {
        return null
    }

    override fun initData() {

    }

    override fun initListener() {
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(index: Int) {
                super.onPageSelected(index)

                mPosition = index

                val mFragment = mListFragment[index] as RankChildFragment?
                mFragment?.onChangeRole()

                val fragment = parentFragment
                if (fragment is HomeRankFragment) {
                    fragment.setSelfView(getRankType())
                }
            }
        })
    }

    override fun initView() {

        // For rankType 2 this makes types 3 and 4; for rankType 0 it makes types 1 and 2.
        mListFragment.add(RankChildFragment.newInstance(rankType + 1))
        mListFragment.add(RankChildFragment.newInstance(rankType + 2))

        val adapter = CaLazyPagerAdapter(childFragmentManager, mListFragment, titles.toList())
        mViewPager.adapter = adapter
        slidingTabLayout.setViewPager(mViewPager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
