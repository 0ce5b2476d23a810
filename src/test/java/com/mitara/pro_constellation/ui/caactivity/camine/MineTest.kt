/*
 * Robolectric tests of the "me" tab and the screens reached from it. They cover the follow and
 * fans rows, the anchor status, the call price, settings, profile edits held for review, an
 * anchor's photo and video lists, following a fan back, and applying as an anchor. mine() hosts
 * CaMineFragment in a bare AppCompatActivity. page(), rows() and grid() wait until a fragment is
 * resumed or a list holds data or an exact count. Tests switch accounts with Rig.login, sometimes
 * within one test, and later steps read back server state that earlier steps changed, such as
 * review flags and follow states.
 */
package com.mitara.pro_constellation.ui.caactivity.camine

import android.content.Intent
import android.os.Parcel
import android.Manifest
import android.app.Activity
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.mitara.pro_constellation.ui.caactivity.CaCamera2Activity
import com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment.CaApplyCommitFragment
import com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment.CaApplyInfoFragment
import com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment.CaApplyPhotoFragment
import com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment.CaApplyVideoFragment
import com.mitara.pro_constellation.ui.caactivity.camine.fragment.CaFollowFragment
import org.junit.Assert.assertTrue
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
import com.mitara.pro_constellation.cabean.CaAnchorResBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
    /**
     * runCatching keeps a failed start from aborting every test in the class.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        // The call socket's port may be held by another build on this machine; the backend is what these jobs use.
        fun standIns() { runCatching { StandIns.start() } }
    }

    /**
     * commitNow attaches the fragment at once, so requireView returns its view. A plain commit
     * would leave no view yet.
     */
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
        // The user account's diamond label is checked, and the anchor-only layout must be hidden.
        until { text(me, R.id.tv_diamonds_msg) == "星光" && text(me, R.id.tv_nickname).isNotEmpty() }
        assertEquals(View.GONE, me.findViewById<View>(R.id.layout_author).visibility)
        me.findViewById<View>(R.id.layout_follow).performClick()
        // The follow row opens CaFollowAndFansActivity on tab 0 and the fans row on tab 1. -1
        // would show a missing extra.
        assertEquals(0, Rig.next(CaFollowAndFansActivity::class.java).intent.getIntExtra("currentItem", -1))
        me.findViewById<View>(R.id.layout_fans).performClick()
        assertEquals(1, Rig.next(CaFollowAndFansActivity::class.java).intent.getIntExtra("currentItem", -1))

        // An anchor whose stored type is still the user's: the tab stores the server's and draws.
        Rig.login("13800000012", "password12")
        // The stored type is set to 1 for an anchor account, so the tab has to use the server's
        // type to show the anchor label and layout.
        SPUtils.getInstance().put("userType", 1)
        me = mine()
        until { text(me, R.id.tv_diamonds_msg) == "可提现星光" }
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.layout_author).visibility)
        me.findViewById<View>(R.id.rb_1).performClick()
        // rb_1 changes the anchor's status on the server. serverStatus() is queried again until it
        // reports 3.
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
        // The price list loads asynchronously, so item 0 is only clicked once at least one row
        // exists.
        until { (rv.adapter?.itemCount ?: 0) > 0 }
        Rig.clickItem(rv, 0)
        prices.findViewById<View>(R.id.sb_confirm).performClick()
        toastIs("设置成功")
        // a pull that fails stops, so the next pull reloads
        val refresh = prices.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // While offline, the refresh must fail with the network toast. autoRefresh returning true
        // afterwards shows that the failed refresh ended, and did not leave the layout refreshing.
        Rig.offline {
            refresh.autoRefresh()
            toastIs("网络连接失败")
        }
        assertTrue(refresh.autoRefresh())
    }

    @Test
    fun j36SettingsCheckTheVersionClearTheCacheAndLogOut() {
        Rig.login("13900000003", "password03")
        val setting = Robolectric.buildActivity(CaSettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.layout_check_version).performClick()
        toastIs("当前已是最新版本")
        setting.findViewById<View>(R.id.tv_cache).performClick()
        toastIs("清除成功")
        // After clearing, the cache row reads 0MB.
        assertEquals("0MB", text(setting.window.decorView, R.id.tv_cache))
        setting.findViewById<View>(R.id.sb_exit).performClick()
        // Logging out removes the stored userId, so the default 0 comes back and the splash screen
        // is started.
        assertEquals(0L, SPUtils.getInstance().getLong("userId", 0L))
        Rig.next(CaSplashActivity::class.java)
    }

    /** Opens the row's edit dialog and confirms it with the text given. */
    private fun edit(screen: AppCompatActivity, row: Int, content: String?) {
        Rig.tap(screen.findViewById(row))
        val dialog = ShadowDialog.getLatestDialog()
        content?.let { dialog.findViewById<EditText>(R.id.et_content).setText(it) }
        Rig.tap(dialog.findViewById(R.id.bt_confirm))
    }

    @Test
    fun j31EachEditGoesToReviewWhichBlocksItsRow() {
        Rig.login("13800000007", "password07")
        val me = mine()
        until { text(me, R.id.tv_nickname).isNotEmpty() }
        Rig.tap(me.findViewById(R.id.iv_edit))
        val profile = Rig.next(CaEditProfileActivity::class.java)
        // Both beans must have loaded: edits are checked against the review state, and against the
        // current profile.
        until { profile.applyAuditUserInfoBean != null && profile.userInfoBean != null }
        // A one-character nickname is rejected with the filter message, and a three-character one
        // is submitted for review.
        edit(profile, R.id.rel_nickname, "青")
        toastIs(profile.getString(R.string.ca_input_nickname_filter))
        edit(profile, R.id.rel_nickname, "青柠檬")
        toastIs("你修改的头像、昵称已提交审核，请耐心等待")
        // A blank introduction is rejected, and a non-blank one goes to review.
        edit(profile, R.id.rel_desc, " ")
        toastIs(profile.getString(R.string.ca_input_introduce_oneself))
        edit(profile, R.id.rel_desc, "新的介绍")
        toastIs("你修改的自我介绍已提交审核，请耐心等待")
        Rig.tap(profile.findViewById(R.id.rel_gender))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rb_boy).performClick()
        Rig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm))
        edit(profile, R.id.rel_age, null)
        Rig.tap(profile.findViewById(R.id.rel_avatar))
        val toAvatar = Rig.started(CaEditAvatarActivity::class.java)
        val avatar = Robolectric.buildActivity(CaEditAvatarActivity::class.java, toAvatar).setup().get()
        Rig.tap(avatar.findViewById(R.id.title_right_view))
        Rig.menu(R.id.tv_menu2)
        // The avatar screen's second menu item starts a picker for result. Answering it with a
        // picked image submits the avatar.
        shadowOf(avatar).receiveResult(shadowOf(avatar).nextStartedActivityForResult.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(Rig.picked()))
        toastIs("你修改的头像已提交审核，请耐心等待")
        // The avatar screen's result code is passed back to the profile, which must then mark the
        // avatar as under review.
        shadowOf(profile).receiveResult(toAvatar, shadowOf(avatar).resultCode, null)
        assertEquals(1, profile.applyAuditUserInfoBean!!.auditAvatar)

        // The server holds every change for review; each row then only tells so.
        val again = Robolectric.buildActivity(CaEditProfileActivity::class.java).setup().get()
        until { again.applyAuditUserInfoBean != null }
        with(again.applyAuditUserInfoBean!!) { assertEquals(listOf(1, 1, 1, 1, 1), listOf(auditNickname, auditAvatar, auditIntro, auditBirthday, auditGender)) }
        Rig.tap(again.findViewById(R.id.rel_nickname))
        toastIs("你修改的昵称已提交审核，请耐心等待")
        Rig.tap(again.findViewById(R.id.rel_gender))
        toastIs(again.getString(R.string.gender_tips))
    }

    /**
     * Waits for an exact item count, for example 2 before an upload and 3 after, so a stale list
     * cannot pass.
     */
    private fun grid(screen: AppCompatActivity, items: Int): RecyclerView {
        val rv = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        until { rv.adapter!!.itemCount == items }
        return rv
    }

    @Test
    fun j32AnAnchorUploadsAPhotoSetsTheCoverDeletesAndUploadsAVideo() {
        Rig.login("13800000005", "password05")
        val profile = Robolectric.buildActivity(CaEditProfileActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.rel_photo).performClick()
        val photos = Rig.next(CaAnchorResListActivity::class.java)
        // Tapping item 0 and the second menu item starts a picker. The picked image is returned as
        // its activity result.
        fun upload() {
            Rig.clickItem(grid(photos, 2), 0)
            Rig.menu(R.id.tv_menu2)
            shadowOf(photos).receiveResult(shadowOf(photos).nextStartedActivityForResult.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(Rig.picked()))
        }
        // Without an upload token the upload fails, and says so.
        Rig.offline {
            upload()
            toastIs("上传失败请重新上传")
        }
        upload()
        toastIs("上传成功")
        grid(photos, 3)

        // Opens the modify screen from a button and taps one item. It confirms, checks the toast,
        // and passes the modify screen's result code back to the list.
        fun modify(button: Int, item: Int, then: String, checked: Int = -1, from: AppCompatActivity = photos): AppCompatActivity {
            from.findViewById<View>(button).performClick()
            val to = Rig.started(CaAnchorResListModifyActivity::class.java)
            // Handed over in a parcel, as Android does, not as the list screen's own items.
            val parcel = Parcel.obtain().apply { to.writeToParcel(this, 0); setDataPosition(0) }
            // The extras class loader must be set, or the CaAnchorResBean list in the extras could
            // not be read.
            val copy = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(javaClass.classLoader) }
            // checked marks one item of the copied list before the screen opens, so the test can
            // see whether a later tap takes the check away.
            if (checked >= 0) copy.getParcelableArrayListExtra<CaAnchorResBean>("data")!![checked].check = true
            val modify = Robolectric.buildActivity(CaAnchorResListModifyActivity::class.java, copy).setup().get()
            Rig.clickItem(grid(modify, 2), item)
            modify.findViewById<View>(R.id.sb_confirm).performClick()
            toastIs(then)
            shadowOf(from).receiveResult(to, shadowOf(modify).resultCode, null)
            return modify
        }
        // The new photo waits for review and cannot be the cover; the reviewed one can, and a tap
        // on it moves a check handed over on the new one.
        modify(R.id.tv_setting_topping, 1, "审核中的图片不让设置封面")
        modify(R.id.tv_setting_topping, 0, "设置成功", checked = 1)
        modify(R.id.tv_update, 1, "删除成功")
        // Deleting the new photo brings the grid back from 3 items to 2.
        grid(photos, 2)

        profile.findViewById<View>(R.id.rel_video).performClick()
        val videos = Rig.next(CaAnchorResListActivity::class.java)
        Rig.clickItem(grid(videos, 2), 0)
        Rig.menu(R.id.tv_menu2)
        // The video pick is delivered through the picker's static result listener rather than an
        // activity result.
        PictureSelectionConfig.listener.onResult(Rig.picked(video = true))
        toastIs("上传成功")
        grid(videos, 3)
        // A video handed over checked gives way to the one tapped, and only that one is deleted.
        grid(modify(R.id.tv_update, 1, "删除成功", checked = 0, from = videos), 1)
    }

    /**
     * A fragment counts only once it is resumed, so its view and data loading have started.
     */
    private fun <T : Fragment> page(screen: AppCompatActivity, cls: Class<T>): T {
        until { screen.supportFragmentManager.fragments.any { cls.isInstance(it) && it.isResumed } }
        return screen.supportFragmentManager.fragments.filterIsInstance(cls).first()
    }

    /**
     * Tab 0 is the follow list and any other tab is the fans list. The wait ends once the adapter
     * holds rows.
     */
    private fun rows(screen: AppCompatActivity, tab: Int): RecyclerView {
        val fragment = page(screen, if (tab == 0) CaFollowFragment::class.java else CaFansFragment::class.java)
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        until { (rv.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        return rv
    }

    @Test
    fun j33AUserFollowsAFanBackAndUnfollows() {
        Rig.login("13800000002", "password02")
        var done = false
        // The follow is made as the first account before the test switches to the second, whose
        // follow and fans lists are then checked.
        FollowPre().add_follow(20003L, object : ProgressDialogCallBack<Any>(null, false, false) {
            override fun onSuccess(t: Any?) { done = true }
            override fun onError(e: ApiException) {}
        })
        until { done }
        Rig.login("13900000003", "password03")
        fun tab(item: Int) = Robolectric.buildActivity(CaFollowAndFansActivity::class.java, Intent().putExtra("currentItem", item)).setup().get()
        var rv = rows(tab(1), 1)
        // In the fans list, user 10002 starts with attentionState 0. Tapping sp_follow must turn
        // it to 1.
        var at = (rv.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as CaFollowBean).userId == 10002L }
        assertEquals(0, ((rv.adapter as BaseQuickAdapter<*, *>).data[at] as CaFollowBean).attentionState)
        Rig.clickItem(rv, at, R.id.sp_follow)
        until { ((rv.adapter as BaseQuickAdapter<*, *>).data[at] as CaFollowBean).attentionState == 1 }

        rv = rows(tab(0), 0)
        // In the follow list, tapping sp_follow on 10002 unfollows, so followState becomes 0. The
        // fans list, reopened, then shows attentionState 0 again.
        at = (rv.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as CaFollowBean).userId == 10002L }
        Rig.clickItem(rv, at, R.id.sp_follow)
        until { ((rv.adapter as BaseQuickAdapter<*, *>).data[at] as CaFollowBean).followState == 0 }
        assertEquals(0, (rows(tab(1), 1).adapter as BaseQuickAdapter<*, *>).data.map { it as CaFollowBean }.first { it.userId == 10002L }.attentionState)
    }

    @Test
    fun j35AUserAppliesAsAnchorAndWaitsForReview() {
        Rig.login("13900000003", "password03")
        val me = mine()
        until { text(me, R.id.tv_nickname).isNotEmpty() }
        Rig.tap(me.findViewById(R.id.tv_author))
        val apply = Rig.next(CaApplyAuthorActivity::class.java)
        val info = page(apply, CaApplyInfoFragment::class.java)
        until { info.applyAuditUserInfoBean != null }
        // The intro never passed review: it must be written before going on.
        info.requireView().findViewById<View>(R.id.sb_next).performClick()
        toastIs("请编辑自我介绍")
        Rig.tap(info.requireView().findViewById(R.id.rel_desc))
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_content).setText("想做主播")
        Rig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm))
        // The intro counts once its review flag is 1. Only then does the next button move on to
        // the photo step.
        until { info.applyAuditUserInfoBean!!.auditIntro == 1 }
        info.requireView().findViewById<View>(R.id.sb_next).performClick()

        val photo = page(apply, CaApplyPhotoFragment::class.java).requireView()
        Rig.tap(photo.findViewById(R.id.sb_take_photo))
        // Taking the photo reports its result through the picker's static listener.
        PictureSelectionConfig.listener.onResult(Rig.picked())
        photo.findViewById<View>(R.id.sb_next).performClick()

        val video = page(apply, CaApplyVideoFragment::class.java).requireView()
        // The camera and storage permissions are granted first, so take_video starts
        // CaCamera2Activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        video.findViewById<View>(R.id.sb_take_video).performClick()
        val toCamera = Rig.started(CaCamera2Activity::class.java)
        val camera = Robolectric.buildActivity(CaCamera2Activity::class.java, toCamera).setup().get()
        // The camera screen shows a four-character random number.
        assertEquals(4, camera.findViewById<TextView>(R.id.random_number).text.length)
        camera.findViewById<View>(R.id.flowCamera).performClick()
        // The camera's result code and intent are handed back to the apply screen as the answer to
        // its request.
        shadowOf(apply).receiveResult(toCamera, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        video.findViewById<View>(R.id.sb_next).performClick()

        val commit = page(apply, CaApplyCommitFragment::class.java).requireView()
        // The agreement is tapped before commit, which then shows the success toast and finishes
        // the apply screen.
        commit.findViewById<View>(R.id.tv_agreement).performClick()
        commit.findViewById<View>(R.id.sb_commit).performClick()
        toastIs("你的主播认证信息已经申请成功，请耐心等待")
        assertTrue(apply.isFinishing)
        // With an application waiting, the same entry shows the pending toast instead of opening
        // the apply screen.
        Rig.tap(me.findViewById(R.id.tv_author))
        toastIs("已提交申请，等待审核")
    }
}
