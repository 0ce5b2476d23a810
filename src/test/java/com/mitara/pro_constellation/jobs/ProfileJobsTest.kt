/*
 * Robolectric tests that open another user's profile screen and drive it by clicks: following and
 * unfollowing with a remark, who may see the call buttons, gifts and media tabs, blocking, and
 * reporting. Each test logs in with Rig.login, opens UserInfoActivity through profile() with the
 * user id as the otherUserId extra, and waits in loaded() until the nickname is filled. Then it
 * checks counters, toasts, dialogs or the next started activity. Menu actions depend on an order:
 * the title's right view opens a dialog, and the item is then looked up in
 * ShadowDialog.getLatestDialog(). StandIns.start runs once before the class's tests.
 */
package com.mitara.pro_constellation.jobs

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.StandIns
import com.mitara.pro_constellation.cabean.CaBlackBean
import com.mitara.pro_constellation.cabean.UserInfoBean
import com.mitara.pro_constellation.ui.caactivity.caprofile.fragment.UserInfoFragment
import com.mitara.pro_constellation.ui.caactivity.CaReportActivity
import com.mitara.pro_constellation.ui.caactivity.CaPreviewActivity
import com.mitara.pro_constellation.ui.caactivity.CaVideoListActivity
import com.mitara.pro_constellation.ui.caactivity.caprofile.UserInfoGiftListMoreActivity
import com.mitara.pro_constellation.ui.caactivity.caprofile.fragment.UserInfoImageFragments
import com.mitara.pro_constellation.ui.caactivity.caprofile.fragment.UserInfoVideoFragments
import com.mitara.pro_constellation.capresenter.GiftPre
import com.mitara.pro_constellation.cabean.CaSendGiftBean
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import androidx.viewpager.widget.ViewPager
import org.robolectric.RuntimeEnvironment
import com.mitara.pro_constellation.ui.caactivity.camine.CaBlackListActivity
import com.mitara.pro_constellation.ui.caactivity.camine.Rig
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.until
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.login
import com.mitara.pro_constellation.ui.caactivity.caprofile.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J12–J16 on a user's profile against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist when this
     * returns. Id 0 is used below for the banned-user case.
     */
    private fun profile(userId: Long): UserInfoActivity =
        Robolectric.buildActivity(UserInfoActivity::class.java, Intent().putExtra("otherUserId", userId)).setup().get()

    /**
     * A non-empty nickname is the sign that the profile data has arrived and been drawn, so later
     * reads of counters and buttons see loaded values.
     */
    private fun loaded(a: Activity) = until("profile") { a.findViewById<TextView>(R.id.tv_nickname).text.isNotEmpty() }

    /**
     * The item is looked up in the latest dialog, so this only works if the click on the right
     * title view is what opened it.
     */
    private fun menu(a: Activity, item: Int) {
        a.findViewById<View>(R.id.title_right_view).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
    }

    @Test
    fun j13FollowThenUnfollowAndJ15ARemark() {
        // Following adds exactly one fan: a count of 7 must become 8. Unfollowing later must bring
        // it back to 7.
        login("13900000002", "password02")
        val a = profile(10005).also { loaded(it) }
        val fans = a.findViewById<TextView>(R.id.tv_fansNum)
        val before = fans.text.toString().toInt()
        a.findViewById<View>(R.id.iv_follow).performClick()
        until("followed") { fans.text.toString().toInt() == before + 1 }

        // The third menu item opens a text dialog. After confirming, the nickname view shows the
        // remark instead of the name.
        menu(a, R.id.tv_menu3)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_content).setText("小五")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_confirm).performClick()
        until("remark") { a.findViewById<TextView>(R.id.tv_nickname).text.toString() == "小五" }

        Thread.sleep(1100)   // the follow button lets one click a second through
        // With the user already followed, the follow button opens a confirmation dialog instead,
        // and its first item unfollows.
        a.findViewById<View>(R.id.iv_follow).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_menu1).performClick()
        until("unfollowed") { fans.text.toString().toInt() == before }
    }

    @Test
    fun j12TheGatesOfAProfile() {
        // Clearing the stored preferences logs the app out, so the chat button shows the login-tip
        // dialog instead of opening a chat.
        SPUtils.getInstance().clear()
        profile(10001).findViewById<View>(R.id.iv_chat).performClick()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_tips_title).text.startsWith("请先登录"))
        // Opening id 0 is expected only to raise the banned-account toast.
        profile(0)
        Rig.toastIs("该用户因违规已被封禁")

        login("13900000002", "password02")
        // layout_btn holds the chat and call buttons, and it is hidden on one's own profile and on
        // a profile of the same user type.
        val buttons = { a: Activity -> a.findViewById<View>(R.id.layout_btn).visibility }
        assertEquals(View.GONE, buttons(profile(20002).also { loaded(it) }))   // own
        assertEquals(View.GONE, buttons(profile(20001).also { loaded(it) }))   // same user type
        val anchor = profile(10001).also { loaded(it) }
        assertEquals(View.VISIBLE, buttons(anchor))
        // An anchor's profile shows a per-minute price, and a city with a distance that the regex
        // requires to be digits and dots.
        assertTrue(anchor.findViewById<TextView>(R.id.tv_videoNum).text.endsWith("钻/分钟"))
        assertTrue(Regex("位置：杭州市 [0-9.]+km").matches(anchor.findViewById<TextView>(R.id.tv_city).text))
        // accountStatus 2 makes the video-call button refuse with the frozen-account toast. The
        // value is set back to 1 afterwards.
        SPUtils.getInstance().put("accountStatus", 2)
        anchor.findViewById<View>(R.id.iv_call_video).performClick()
        Rig.toastIs("账号已冻结")
        SPUtils.getInstance().put("accountStatus", 1)
    }

    @Test
    fun j12AnAnchorsGiftsWithMoreThenPhotosAndVideos() {
        // Five gifts go to anchor 10001 before its profile opens. This gives the gift row enough
        // entries for the "more" icon to be expected.
        login("13900000001", "password01")
        var sent = 0
        repeat(5) {
            GiftPre().gratuity("10001", null, 3, 1, 1, object : SimpleCallBack<CaSendGiftBean>() {
                override fun onError(e: ApiException) = throw AssertionError(e.message)
                override fun onSuccess(t: CaSendGiftBean) { sent++ }
            })
        }
        until("gifts") { sent == 5 }
        val a = profile(10001).also { loaded(it) }
        // the profile tab's arguments come back whole from a parcel, as Android restores them
        val args = a.supportFragmentManager.fragments.first { it is UserInfoFragment }.requireArguments()
        // setDataPosition(0) rewinds the parcel after writing. Without it, readBundle would start
        // past the written data.
        val parcel = Parcel.obtain().apply { writeBundle(args); setDataPosition(0) }
        val bean = parcel.readBundle(UserInfoBean::class.java.classLoader)!!.getParcelable<UserInfoBean>("profileBean")!!
        assertEquals(10001L, bean.userId)
        // The bean read back from the parcel must equal the one the fragment holds, so every field
        // survives writeToParcel and the creator.
        assertEquals(args.getParcelable<UserInfoBean>("profileBean"), bean)
        // Each call takes the next started activity from the application's queue, so it must run
        // once per expected launch.
        val started = { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className }
        until("more") { a.findViewById<View>(R.id.iv_more)?.visibility == View.VISIBLE }
        Rig.tap(a.findViewById(R.id.iv_more))
        assertEquals(UserInfoGiftListMoreActivity::class.java.name, started())
        // Each pair joins a tab's fragment class to the activity its first item should open. The
        // image tab is page 1 and the video tab page 2, hence page + 1.
        val tabs = listOf(UserInfoImageFragments::class.java to CaPreviewActivity::class.java, UserInfoVideoFragments::class.java to CaVideoListActivity::class.java)
        for ((page, tab) in tabs.withIndex()) {
            a.findViewById<ViewPager>(R.id.mViewPager).currentItem = page + 1
            val rv = { a.supportFragmentManager.fragments.firstOrNull { tab.first.isInstance(it) }?.view?.findViewById<RecyclerView>(R.id.mRecyclerView) }
            // The condition holds only once the tab's fragment has a view, its RecyclerView has a
            // BaseQuickAdapter, and that adapter has data. Only then is item 0 clickable.
            until("media $page") { (rv()?.adapter as BaseQuickAdapter<*, *>?)?.data?.isNotEmpty() == true }
            Rig.clickItem(rv()!!, 0)
            assertEquals(tab.second.name, started())
        }
    }

    @Test
    fun j14BlockFromTheMenuThenUnblockInTheBlacklist() {
        login("13900000003", "password03")
        // The second menu item blocks the user. The blacklist screen must then list exactly user
        // 10007 and nothing else.
        menu(profile(10007).also { loaded(it) }, R.id.tv_menu2)
        Rig.toastIs("加入黑名单成功")
        val rv = Robolectric.buildActivity(CaBlackListActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.mRecyclerView)
        val blocked = { (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as CaBlackBean).userId } }
        until("blacklist") { blocked() == listOf(10007L) }
        // The delete icon of row 0 opens a confirmation dialog. Confirming it must leave the list
        // empty.
        Rig.clickItem(rv, 0, R.id.iv_delete)
        Rig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm))
        until("unblocked") { blocked().isEmpty() }
    }

    @Test
    fun j16AReportNeedsAReasonOrTextAScreenshotAndTenCharacters() {
        // The report checks run in a fixed order, each giving its own toast: reason or text first,
        // then a screenshot, then the length of the text. Only when all pass does the report
        // succeed and the screen finish.
        login("13900000001", "password01")
        menu(profile(10008).also { loaded(it) }, R.id.tv_menu1)
        val r = Rig.next(CaReportActivity::class.java)
        val send = r.findViewById<View>(R.id.tv_report)
        val text = r.findViewById<EditText>(R.id.et_content)
        Rig.tap(send)
        Rig.toastIs("请选择或输入举报内容")
        text.setText("骂人")
        Rig.tap(send)
        Rig.toastIs("请选择上传相关截图")
        Rig.clickItem(r.findViewById(R.id.mRecyclerViewImg), 0)
        // The picker dialog's first item starts an activity for result. Its request intent is
        // answered below with one picked file.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_menu1).performClick()
        // The picked path must point to an existing file, so a small temporary one is written.
        val shot = File.createTempFile("shot", ".jpg").apply { writeBytes(ByteArray(64)) }
        shadowOf(r).receiveResult(shadowOf(r).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = shot.path })))
        Rig.tap(send)
        Rig.toastIs("需多余10个汉字")
        text.setText("他在聊天里一直骂人还发广告")
        Rig.tap(send)
        Rig.toastIs("举报成功")
        assertTrue(r.isFinishing)
    }
}
