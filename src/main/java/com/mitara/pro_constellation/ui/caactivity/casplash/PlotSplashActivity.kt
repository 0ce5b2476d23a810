/*
 * Hosts a full-screen pager of seven fixed fragment pages that the user cannot swipe. initView
 * fills the fragment list and adapter, and initListener keeps position matched to the page shown.
 * setSteps moves one page forward from position, so position is the state shared between the
 * listener and setSteps. Leaving by back press takes two presses within EXIT_TIME milliseconds.
 */
package com.mitara.pro_constellation.ui.caactivity.casplash

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.ui.caactivity.casplash.fragment.PlotSplashFragment1
import com.mitara.pro_constellation.ui.caactivity.casplash.fragment.PlotSplashFragment2
import com.mitara.pro_constellation.ui.caactivity.casplash.fragment.PlotSplashFragment3
import com.mitara.pro_constellation.ui.caactivity.casplash.fragment.PlotSplashFragment4
import com.mitara.pro_constellation.ui.caactivity.casplash.fragment.PlotSplashFragment5
import com.mitara.pro_constellation.ui.caactivity.casplash.fragment.PlotSplashFragment6
import com.mitara.pro_constellation.ui.caactivity.casplash.fragment.PlotSplashFragment7
import com.mitara.pro_constellation.ui.caadapter.CaLazyPagerAdapter
import com.mitara.pro_constellation.ui.caadapter.CaNoScrollViewPager
import kotlinx.android.synthetic.main.activity_plot_splash.*

import java.util.ArrayList

//星座闪屏页
class PlotSplashActivity : BaseActivity<BasePre>() {

    /**
     * Milliseconds, compared with the time since lastTime in onBackPressedSupport.
     */
    val EXIT_TIME = 2000 //按两次返回的间隔
    private var lastTime = 0L//上次返回的时间

    override fun getLayoutId(): Int {
        return R.layout.activity_plot_splash
    }

    override fun createPresenter(): BasePre? {
        return null
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun setTitle() {
        ScreenUtils.setFullScreen(this)
    }

    override fun initData() {

    }

    override fun initListener() {
        // Copies every page change into position, so setSteps always advances from the page
        // actually shown.
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                this@PlotSplashActivity.position = position
            }
        })
    }

    override fun onRetryBtnClick() {

    }

    /**
     * Starts at 0, the pager's first page; written by both the page listener and setSteps.
     */
    private var position = 0//位置
    var mListFragment = ArrayList<Fragment>()//fragment列表

    /**
     * 初始化view
     */
    override fun initView() {
        // With swiping off, the only code in this file that changes the page is setSteps.
        mViewPager.setScrollable(false)
        mListFragment.add(PlotSplashFragment1.newInstance())
        mListFragment.add(PlotSplashFragment2.newInstance())
        mListFragment.add(PlotSplashFragment3.newInstance())
        mListFragment.add(PlotSplashFragment4.newInstance())
        mListFragment.add(PlotSplashFragment5.newInstance())
        mListFragment.add(PlotSplashFragment6.newInstance())
        mListFragment.add(PlotSplashFragment7.newInstance())
        // setSteps reads its upper bound from this adapter's count for the seven-fragment list.
        val adapter = CaLazyPagerAdapter(
            supportFragmentManager, mListFragment, null
        )
        mViewPager.adapter = adapter
    }

    override fun onBackPressedSupport() {
        // lastTime starts at 0, so the first press always shows the toast. Example: a press at
        // 10000 ms sets lastTime to 10000; a press at 11500 ms gives a gap of 1500, not over 2000,
        // so super runs and the screen closes.
        if (System.currentTimeMillis() - lastTime > EXIT_TIME) {
            ToastUtils.showLong("再按一次退出")
            lastTime = System.currentTimeMillis()
        } else {
            super.onBackPressedSupport()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 翻到下一页
     */
    fun setSteps() {
        // Advancing stops at the adapter's last page. Calls made on the final page do nothing.
        if (position < mViewPager.adapter!!.count - 1) {
            // Incrementing before setting currentItem means the listener later writes the same
            // value back; from page 5 of 0 to 6, position becomes 6 and the last fragment is
            // shown.
            position++
            mViewPager.currentItem = position
        }
    }

}
