/*
 * Places two Page fragments in a ViewPager fed by CaLazyPagerAdapter inside a plain
 * FragmentActivity, then moves to the second page. Each Page appends the name of every
 * BaseFragment hook it receives to calls. The test can then compare the exact order of setup, lazy
 * init and visibility callbacks on each page.
 */
package com.pets.progect.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.ui.caadapter.CaLazyPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    class Page : BaseFragment<Nothing>() {
        val calls = mutableListOf<String>()
        override fun getLayoutId() = R.layout.item_call_report
        override fun createPresenter(): Nothing? = null
        override fun getArgument() { calls += "getArgument" }
        override fun initView() { calls += "initView" }
        override fun initData() { calls += "initData" }
        override fun initListener() { calls += "initListener" }
        override fun onLazyInitView(savedInstanceState: Bundle?) { calls += "lazy" }
        override fun onSupportVisible() { calls += "visible" }
        override fun onSupportInvisible() { calls += "invisible" }
    }

    // A page of the lazy pager is set up when its view is made, and runs its lazy init only when first shown.
    @Test
    fun aPagerPageInitsLazilyWhenFirstShown() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pages = arrayListOf<Fragment>(Page(), Page())
        val pager = ViewPager(activity).apply { id = android.view.View.generateViewId() }
        activity.setContentView(pager)
        pager.adapter = CaLazyPagerAdapter(activity.supportFragmentManager, pages, null)
        // Runs the pending fragment transactions and layout on the main looper before any calls
        // are read.
        ShadowLooper.idleMainLooper()
        val (first, second) = pages.map { (it as Page).calls }
        assertEquals(listOf("getArgument", "initView", "initData", "initListener", "lazy", "visible"), first)
        // The second page, created ahead as the unseen neighbour, has been set up but has had
        // neither lazy init nor visible.
        assertEquals(listOf("getArgument", "initView", "initData", "initListener"), second)
        pager.currentItem = 1
        ShadowLooper.idleMainLooper()
        assertEquals("invisible", first.last())
        // drop(4) skips the four setup entries, so the switch adds exactly lazy and then visible
        // to the second page.
        assertEquals(listOf("lazy", "visible"), second.drop(4))
    }
}
