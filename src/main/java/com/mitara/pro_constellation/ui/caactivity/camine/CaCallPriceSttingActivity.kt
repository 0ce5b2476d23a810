/*
 * Shows call price settings as two tabs. A CaCallPriceSettingsFragment with type 1 pairs with the
 * video-call title, and one with type 2 pairs with the voice-call title, matched by list index.
 * Both sit in a CaLazyPagerAdapter on mViewPager, which slidingTabLayout is bound to.
 */
package com.mitara.pro_constellation.ui.caactivity.camine

import androidx.fragment.app.Fragment
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.ui.caactivity.camine.fragment.CaCallPriceSettingsFragment
import com.mitara.pro_constellation.ui.caadapter.CaLazyPagerAdapter
import kotlinx.android.synthetic.main.activity_ca_price_settings.*

class CaCallPriceSttingActivity : BaseActivity<Nothing>() {

    override fun getLayoutId(): Int = R.layout.activity_ca_price_settings

    override fun createPresenter(): Nothing? = null
    var mAdapterCa: CaLazyPagerAdapter? = null

    private val titles by lazy { arrayOf("视频通话", "语音通话") }

    override fun initListener() {
        title_left_view.setOnClickListener { finish() }
    }

    override fun initView() {
        val fragments: ArrayList<Fragment> = arrayListOf()
        // The fragments are added in the order of titles, so swapping these lines would put the
        // wrong label on each tab.
        fragments.add(CaCallPriceSettingsFragment.newInstance(1))
        fragments.add(CaCallPriceSettingsFragment.newInstance(2))
        mAdapterCa = CaLazyPagerAdapter(supportFragmentManager, fragments, titles.toMutableList())
        mViewPager.adapter = mAdapterCa
         mViewPager.offscreenPageLimit = 0
        // Bound after the adapter is assigned, so the tabs can take their count and titles from
        // it.
        slidingTabLayout.setViewPager(mViewPager);
    }

    override fun initData() {
    }
    override fun setTitle() {
        title_name.text = "单价设置"

    }
    override fun onRetryBtnClick() {
    }
    override fun useLoadSir(): Boolean = false
}
