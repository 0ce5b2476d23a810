/*
 * Builds a BaseActivity subclass through Robolectric's full setup to see how BaseActivity treats a
 * getLayoutId of 0 from an activity that has already called finish. FinishedAtStart appends the
 * name of each init hook it receives to calls, so an empty list after setup shows that none ran.
 */
package com.pets.progect.base

import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class FinishedAtStart : BaseActivity<Nothing>() {
        val calls = mutableListOf<String>()
        override fun getLayoutId(): Int {
            finish()
            return 0
        }
        override fun createPresenter(): Nothing? { calls += "createPresenter"; return null }
        override fun setTitle() { calls += "setTitle" }
        override fun initView() { calls += "initView" }
        override fun initData() { calls += "initData" }
        override fun initListener() { calls += "initListener" }
        override fun onRetryBtnClick() {}
    }

    // A screen that finishes itself in getLayoutId and returns 0 (the splash brought to front) gets no layout and no init.
    @Test
    fun layoutIdZeroSkipsContentAndInit() {
        val activity = Robolectric.buildActivity(FinishedAtStart::class.java).setup().get()
        assertEquals(emptyList<String>(), activity.calls)
        // No child under android.R.id.content means no content view was set.
        assertEquals(0, activity.findViewById<ViewGroup>(android.R.id.content)!!.childCount)
    }
}
