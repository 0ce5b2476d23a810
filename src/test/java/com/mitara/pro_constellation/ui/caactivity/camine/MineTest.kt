package com.mitara.pro_constellation.ui.caactivity.camine

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mitara.pro_constellation.ui.caactivity.camine.apply.CaApplyAuthorActivity
import com.blankj.utilcode.util.SPUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.StandIns
import com.mitara.pro_constellation.cabean.UserInfoBeanCa
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.capresenter.FollowPre
import com.mitara.pro_constellation.cabean.CaFollowBean
import com.mitara.pro_constellation.ui.caactivity.camine.fragment.CaFansFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.mitara.pro_constellation.ui.caactivity.camine.anchor.CaAnchorResListActivity
import com.mitara.pro_constellation.ui.caactivity.camine.anchor.CaAnchorResListModifyActivity
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.toastIs
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.until
import com.mitara.pro_constellation.ui.caactivity.cafragment.CaMineFragment
import com.mitara.pro_constellation.ui.caactivity.casplash.CaSplashActivity
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MineTest {
    companion object {
        @JvmStatic
        @BeforeClass
        // The call socket's port may be held by another build on this machine; the backend is what these jobs use.
        fun standIns() { runCatching { StandIns.start() } }
    }

    private fun mine(): View {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CaMineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun j30TheMeTabOfAUserAndOfAnAnchorWithItsStatusAndFollowRows() {
        Rig.login("13900000001", "password01")
        var me = mine()
        until { text(me, R.id.tv_diamonds_msg) == "星光" && text(me, R.id.tv_nickname).isNotEmpty() }
        assertEquals(View.GONE, me.findViewById<View>(R.id.layout_author).visibility)
        me.findViewById<View>(R.id.layout_follow).performClick()
        assertEquals(0, Rig.next(CaFollowAndFansActivity::class.java).intent.getIntExtra("currentItem", -1))
        me.findViewById<View>(R.id.layout_fans).performClick()
        assertEquals(1, Rig.next(CaFollowAndFansActivity::class.java).intent.getIntExtra("currentItem", -1))

        // An anchor whose stored type is still the user's: the tab stores the server's and draws.
        Rig.login("13800000012", "password12")
        SPUtils.getInstance().put("userType", 1)
        me = mine()
        until { text(me, R.id.tv_diamonds_msg) == "可提现星光" }
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.layout_author).visibility)
        me.findViewById<View>(R.id.rb_1).performClick()
        until { serverStatus() == 3 }
    }

    private fun serverStatus(): Int? {
        var got: UserInfoBeanCa? = null
        UserInfoPre().query_user_center(object : SimpleCallBack<UserInfoBeanCa>() {
            override fun onSuccess(t: UserInfoBeanCa) { got = t }
            override fun onError(e: ApiException?) {}
        })
        until { got != null }
        return got!!.status
    }

    @Test
    fun j34AnAnchorSetsItsVideoPrice() {
        Rig.login("13800000009", "password09")
        val prices = Robolectric.buildActivity(CaCallPriceSttingActivity::class.java).setup().get()
        val rv = prices.findViewById<RecyclerView>(R.id.mRecyclerView)
        until { (rv.adapter?.itemCount ?: 0) > 0 }
        Rig.clickItem(rv, 0)
        prices.findViewById<View>(R.id.sb_confirm).performClick()
        toastIs("设置成功")
    }

    @Test
    fun j36SettingsCheckTheVersionClearTheCacheAndLogOut() {
        Rig.login("13900000003", "password03")
        val setting = Robolectric.buildActivity(CaSettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.layout_check_version).performClick()
        toastIs("当前已是最新版本")
        setting.findViewById<View>(R.id.tv_cache).performClick()
        toastIs("清除成功")
        assertEquals("0MB", text(setting.window.decorView, R.id.tv_cache))
        setting.findViewById<View>(R.id.sb_exit).performClick()
        assertEquals(0L, SPUtils.getInstance().getLong("userId", 0L))
        Rig.next(CaSplashActivity::class.java)
    }
}
