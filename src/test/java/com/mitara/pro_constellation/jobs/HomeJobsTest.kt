/*
 * Runs the main screen's four tabs after StandIns has started. Each test builds CaMainActivity,
 * clicks a tab and waits until that tab's child fragment has a view. It then drives the tab's
 * list, banner, matching card or rank boards, waiting with Rig.until rather than fixed delays. j7
 * pages through the sign groups and survives a failed refresh, and j8 checks section order and the
 * banner. j9 finds a random match, and j10 reads the rank boards after gifts are sent.
 */
package com.mitara.pro_constellation.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.StandIns
import com.mitara.pro_constellation.cabean.node.ItemsNode
import com.mitara.pro_constellation.cabean.node.RootNode
import com.mitara.pro_constellation.cawidget.CircleMenuLayout
import com.mitara.pro_constellation.ui.caactivity.cafragment.home.ConstellationMoreListActivity
import com.mitara.pro_constellation.ui.caactivity.camine.Rig
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.until
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.login
import com.mitara.pro_constellation.capresenter.GiftPre
import com.mitara.pro_constellation.cabean.CaSendGiftBean
import com.mitara.pro_constellation.ui.caactivity.camain.CaMainActivity
import com.mitara.pro_constellation.ui.caactivity.caprofile.UserInfoActivity
import com.mitara.pro_constellation.ui.caactivity.cafragment.CaMainFragment
import com.mitara.pro_constellation.ui.caactivity.cafragment.home.IndexConstellationFragment
import com.mitara.pro_constellation.ui.caactivity.cafragment.home.IndexNewConstellationFragment
import com.mitara.pro_constellation.ui.caactivity.cafragment.rank.HomeRankFragment
import com.mitara.pro_constellation.ui.caadapter.SectionQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J7–J10 from the main screen's tabs against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()
    }

    /**
     * Tab view ids in tab order. A tab's index is also the tag of its child fragment under
     * CaMainFragment.
     */
    private val tabIds = intArrayOf(R.id.tv_tab_constellation, R.id.tv_tab_new, R.id.tv_tab_matching, R.id.tv_tab_rank)

    /**
     * Each call builds a new CaMainActivity, so a tab always starts on a freshly created screen. A
     * tab counts as ready once its child fragment, tagged with its index, has a view.
     */
    private fun tab(i: Int): Fragment {
        val main = Robolectric.buildActivity(CaMainActivity::class.java).setup().get()
        val host = main.supportFragmentManager.fragments.first { it is CaMainFragment }
        host.requireView().findViewById<TextView>(tabIds[i]).performClick()
        until("tab $i") { host.childFragmentManager.findFragmentByTag("$i")?.view != null }
        return host.childFragmentManager.findFragmentByTag("$i")!!
    }

    @Test
    fun j7TheCircleThenTheSignGroupsPageByPage() {
        login("13900000001", "password01")
        val tab = tab(0)
        val v = tab.requireView()
        val rv = v.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        val circle = adapter.headerLayout!!.findViewById<CircleMenuLayout>(R.id.circleMenuLayout)
        // The circle counts as filled once it holds six children.
        until("circle") { circle.childCount == 6 }
        // Leaves only the first item, then measures and lays out the circle at exactly 600 by 600
        // px. This checks that a lone item still gets a size.
        circle.setMenuItemIconsAndTexts(circle.mItems.take(1))
        val exactly = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY)
        circle.measure(exactly, exactly)
        circle.layout(0, 0, 600, 600)
        assertTrue("a single match is placed", circle.getChildAt(0).width > 0)
        // Lists the caId of each sign group in list order.
        val signs = { adapter.data.filterIsInstance<RootNode>().map { it.headerNode.caId } }
        // Groups arrive three per page: 1 to 3 first, then up to 6, 9 and 12.
        until("first group") { signs() == listOf(1, 2, 3) }
        val refresh = v.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoLoadMore()
        until("group to 6") { signs() == (1..6).toList() }
        // a refresh that fails keeps the list and its place
        Rig.offline {
            // Inside Rig.offline the refresh fails and shows the asserted toast. The loads after
            // it carry on from group 6.
            refresh.autoRefresh()
            Rig.toastIs("网络连接失败")
        }
        for (last in intArrayOf(9, 12)) {
            refresh.autoLoadMore()
            until("group to $last") { signs() == (1..last).toList() }
        }
        // After the fourth page autoLoadMore returns false, so no further groups are loaded.
        assertTrue(!refresh.autoLoadMore())
        // the retry page's reload starts again from the first group
        (tab as IndexConstellationFragment).onReloadInit()
        until("first group again") { signs() == listOf(1, 2, 3) }
        Rig.clickItem(rv, 1)
        assertEquals(ConstellationMoreListActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun j8BannerAndTheServersSectionsThenTheActiveUsers() {
        val f = tab(1) as IndexNewConstellationFragment
        // Lists the section titles in list order.
        val titles = { f.mAdapter!!.data.filterIsInstance<ItemsNode>().map { it.titleNode.title } }
        // Waits for the last section's title before comparing the whole order.
        until("sections") { titles().contains("活跃") }
        assertEquals(listOf("土象星座", "风象星座", "水象星座", "火象星座", "活跃"), titles())
        // The banner's pages live in its first RecyclerView child, and two pages are expected.
        val pages = (f.convenientCaBanner as ViewGroup).let { b -> (0 until b.childCount).map { b.getChildAt(it) } }
            .filterIsInstance<RecyclerView>().first()
        until("banner") { pages.adapter!!.itemCount == 2 }
    }

    @Test
    fun j9AMatchIsFoundAndOpensTheProfile() {
        val f = tab(2)
        // Clicking iv_start_cy starts the search. The card text changes once a match is found.
        f.requireView().findViewById<View>(R.id.iv_start_cy).performClick()
        val card = f.requireView().findViewById<TextView>(R.id.tv_ca)
        until("match") { card.text.contains("已为你找到") }
        assertTrue(f.requireView().findViewById<TextView>(R.id.tv_nickname).text.isNotBlank())
        // Tapping the matched avatar opens that user's profile.
        f.requireView().findViewById<View>(R.id.iv_avatar_random).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun j10TopThreeThenTheListAndTheOwnRowByUserType() {
        // Gifts are sent from this account so the rank boards have entries.
        login("13900000004", "password04")
        var sent = 0
        // Sends one gift to each of 10001 to 10004. sent counts the successes, and an error throws
        // inside the callback.
        for (anchor in 10001..10004) GiftPre().gratuity("$anchor", null, 3, 1, 1, object : SimpleCallBack<CaSendGiftBean>() {
            override fun onError(e: ApiException) = throw AssertionError(e.message)
            override fun onSuccess(t: CaSendGiftBean) { sent++ }
        })
        // Waits until all four gifts have succeeded before the boards are opened.
        until("gifts") { sent == 4 }
        val home = tab(3) as HomeRankFragment
        val v = home.requireView()
        // The top-three block becomes visible once the charm board has loaded.
        until("charm top three") { v.findViewById<View>(R.id.layout_three)?.visibility == View.VISIBLE }
        // The board list sits two fragments down: the rank tab's first child fragment, then that
        // fragment's first child.
        val list = home.childFragmentManager.fragments.first().childFragmentManager.fragments.first()
            .requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        assertTrue(list.adapter!!.itemCount >= 1)
        val own = v.findViewById<View>(R.id.rel_rich_view)
        assertEquals(View.GONE, own.visibility)   // a user on the charm board
        // Switches the pager to the second board and calls setSelfView(1) for it. The own row then
        // shows, starting with the prefix asserted below.
        v.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        home.setSelfView(1)
        until("own rich row") { own.visibility == View.VISIBLE }
        assertTrue(v.findViewById<TextView>(R.id.tv_consumption).text.startsWith("消费"))

        // With the second account, a fresh tab 3 shows the own row on the charm board, starting
        // with a different prefix.
        login("13800000001", "password01")
        val anchor = tab(3).requireView()
        until("own charm row") { anchor.findViewById<View>(R.id.rel_rich_view).visibility == View.VISIBLE }
        assertTrue(anchor.findViewById<TextView>(R.id.tv_consumption).text.startsWith("收入"))
    }
}
