/*
 * Shows the follow list and the fans list as two tabs in a swipeable pager, with follow first and
 * fans second. It opens on the tab whose index comes in the launching intent. There is no
 * presenter, and the activity loads no data itself.
 */
package com.mitara.pro_constellation.ui.caactivity.camine

import androidx.fragment.app.Fragment
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.ui.caactivity.camine.fragment.CaFansFragment
import com.mitara.pro_constellation.ui.caactivity.camine.fragment.CaFollowFragment
import com.mitara.pro_constellation.ui.caadapter.CaLazyPagerAdapter
import kotlinx.android.synthetic.main.activity_ca_ff.*

//关注和粉丝

class CaFollowAndFansActivity : BaseActivity<Nothing>() {

    lateinit var mAdapterCa: CaLazyPagerAdapter
    // Tab titles, kept in the same order as the fragments added in initView, so the first title
    // labels the follow list and the second the fans list.
    private val titles by lazy { arrayOf("关注", "粉丝") }

    override fun getLayoutId(): Int {
        return R.layout.activity_ca_ff
    }

    override fun setTitle() {
    }

    override fun initView() {
        val fragments = ArrayList<Fragment>()
        fragments.add(CaFollowFragment.newInstance())
        fragments.add(CaFansFragment.newInstance())

        // The titles are copied into a new mutable list for the adapter, so the lazily built array
        // itself is never handed out.
        mAdapterCa = CaLazyPagerAdapter(supportFragmentManager, fragments, titles.toMutableList())
        this@CaFollowAndFansActivity.mViewPager.adapter = mAdapterCa
        this@CaFollowAndFansActivity.mViewPager.offscreenPageLimit = 0
        this@CaFollowAndFansActivity.slidingTabLayout.setViewPager(mViewPager)

        // Index of the tab to open: a missing extra or 0 shows the follow list, and 1 shows the
        // fans list.
        val currentItem = intent.getIntExtra("currentItem", 0)
        this@CaFollowAndFansActivity.mViewPager.currentItem = currentItem

        // The tab strip is set as well so its highlighted tab matches the page chosen above. This
        // runs after setViewPager has linked the two.
        this@CaFollowAndFansActivity.slidingTabLayout.currentTab = currentItem
    }

    override fun initListener() {
        this@CaFollowAndFansActivity.title_left_view.setOnClickListener { finish() }
    }

    override fun createPresenter(): Nothing? {
        return null
    }

    override fun initData() {
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun onRetryBtnClick() {
    }

}
