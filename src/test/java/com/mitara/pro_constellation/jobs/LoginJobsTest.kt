/*
 * Walks the launch and login flows through the app's real screens after StandIns has started. The
 * flows are the agreement dialog, one-key login, password login with its links, the guide, a
 * stored login at start, account deletion, a kick by another client and the login form's checks.
 * The tests run in name order, so every j test runs before loginChecks. Each test starts with
 * cleared preferences and click times and builds its activities with Robolectric. It learns where
 * the app went next by popping the started-activity queue through goesTo.
 */
package com.mitara.pro_constellation.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.blankj.utilcode.util.SPUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.StandIns
import com.mitara.pro_constellation.cabean.UserInfoBean
import com.mitara.pro_constellation.cabean.login.CaLoginBean
import com.mitara.pro_constellation.cahelper.CaIMLoingHelper
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.capresenter.LoginsPre
import com.mitara.pro_constellation.capresenter.UserPre
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.mitara.pro_constellation.heartbeat.CaNettyClient
import com.mitara.pro_constellation.ui.caactivity.CaWebViewActivity
import com.mitara.pro_constellation.ui.caactivity.calogin.CaLoginActivity
import com.mitara.pro_constellation.ui.caactivity.calogin.CaLoginCodeActivity
import com.mitara.pro_constellation.ui.caactivity.calogin.CaRegisterActivity
import com.mitara.pro_constellation.ui.caactivity.camain.CaMainActivity
import com.mitara.pro_constellation.ui.caactivity.camine.CaSettingActivity
import com.mitara.pro_constellation.ui.caactivity.camine.Rig
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.until
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.login
import com.mitara.pro_constellation.ui.caactivity.casplash.CaSplashActivity
import com.mitara.pro_constellation.ui.caactivity.casplash.PlotSplashActivity
import com.netease.nimlib.NimCore
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.pets.common.utils.FastClickUtil
import com.pets.common.widget.flowtag.FlowTagLayout
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.CallSocketServer
import java.time.Duration

/** J0–J6 from the launcher against the stand-ins. The one-key user is new: j2 meets the guide, j4 walks it, j6 deletes it. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class LoginJobsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()
    }

    /**
     * Robolectric gives each test a new app and resets the clock to 100 ms, but keeps statics: utilcode's
     * SPUtils instances hold the last test's preferences, and FastClickUtil's last click can lie ahead of
     * the reset clock, which swallows the next clicks.
     */
    @Before
    fun fresh() {
        // Clears each preference store this class reads or writes, including isFirst and
        // tab_account.
        for (sp in listOf("", "isFirst", "tab_account", "sp_login_uppwd")) SPUtils.getInstance(sp).clear()
        // The fields are reached by reflection with access checks off, and setLong(null, …) writes
        // them as statics.
        for (f in listOf("lastClickTime", "lastClickTime02")) FastClickUtil::class.java.getDeclaredField(f).run { isAccessible = true; setLong(null, -10_000) }
    }

    /**
     * Starts the splash screen with the package's launch intent, as the launcher would, and runs
     * it through create, start and resume.
     */
    private fun launch(): CaSplashActivity {
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(CaSplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    }

    /**
     * Launches the splash screen and taps yes on the latest dialog, the agreement dialog.
     */
    private fun agreed() = launch().also { ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick() }

    /**
     * Waits until some activity has started, then takes it off the queue and checks its class. An
     * unrelated start ahead of the expected one therefore fails the check. The intent is returned
     * so callers can read its extras.
     */
    private fun goesTo(cls: Class<out Activity>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        until("start ${cls.simpleName}") { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }
    }

    /** The one-key user's server and IM login, stored as the splash screen stores it. */
    private fun oneKey(): CaLoginBean {
        var bean: CaLoginBean? = null
        // Server login for the account tied to JVerificationInterface.PHONE. Any error throws from
        // the callback.
        LoginsPre().login(CaLoginUtils.loginModel("jv-" + JVerificationInterface.PHONE, 4), object : ProgressDialogCallBack<CaLoginBean>(null, false, false) {
            override fun onError(e: ApiException) = throw AssertionError(e.message)
            override fun onSuccess(t: CaLoginBean) { bean = t }
        })
        until("one-key login") { bean != null }
        // IM login uses the yunxinId and userId from the server's answer. The user is stored only
        // after the IM flag is set.
        CaIMLoingHelper.getInstance().onImKitLogin(bean!!.yunxinId, bean!!.userId, null)
        until("IM login") { CaPreferenceHelper.imIsLogin() }
        CaLoginUtils.saveUserInfo(bean)
        return bean!!
    }

    private fun submit(login: Activity, phone: String, pwd: String) {
        login.findViewById<EditText>(R.id.et_phone_number).setText(phone)
        login.findViewById<EditText>(R.id.et_pwd).setText(pwd)
        Thread.sleep(1100)   // sb_login lets one click a second through
        login.findViewById<View>(R.id.sb_login).performClick()
    }

    /**
     * Waits until the error view under a field is visible and shows exactly this text.
     */
    private fun shows(login: Activity, field: Int, text: String) {
        val v = login.findViewById<TextView>(field)
        until(text) { v.visibility == View.VISIBLE && v.text.toString() == text }
    }

    @Test
    fun j0OnceLoggedInThePresenceHeartbeatReachesTheCallSocket() {
        // Closes any call socket connection left from earlier, so the heartbeat seen below comes
        // from this login.
        CaNettyClient.newInstance().disConnect()
        val me = oneKey()
        // filterPwd receives the pwdStatus from the login answer. The wait then needs
        // CallSocketServer to report presence "1" for this user id.
        CaLoginUtils.filterPwd(me.pwdStatus)
        until("heartbeat") { CallSocketServer.current().presence(me.userId.toString()) == "1" }
    }

    @Test
    fun j1RefusingClosesAgreeingShowsTheLoginButtonsAndIsNotAskedAgain() {
        var splash = launch()
        val first = ShadowDialog.getLatestDialog()
        // Refusing the dialog finishes the splash screen.
        first.findViewById<View>(R.id.no).performClick()
        assertTrue(splash.isFinishing)
        splash = launch()
        val second = ShadowDialog.getLatestDialog()
        // A refusal is not remembered, so the next launch shows a new dialog.
        assertNotSame(first, second)
        val text = second.findViewById<TextView>(R.id.textView2)
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java)[0].onClick(text)
        assertEquals(CaBaseUrl.h5_yhxy, goesTo(CaWebViewActivity::class.java).getStringExtra("url"))
        second.findViewById<View>(R.id.yes).performClick()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.layout_login).visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.bt_one_login).visibility)
        splash = launch()
        // After agreeing, a further launch shows no new dialog, and the login buttons are visible
        // straight away.
        assertSame(second, ShadowDialog.getLatestDialog())
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.layout_login).visibility)
    }

    @Test
    fun j2OneKeyLoginOfANewUserLogsIntoImAndOpensTheGuide() {
        val splash = agreed()
        // The one-key user is new, so the app sends it to PlotSplashActivity rather than the main
        // screen.
        Rig.tap(splash.findViewById(R.id.bt_one_login))
        goesTo(PlotSplashActivity::class.java)
        assertTrue(splash.isFinishing)
        assertTrue(CaPreferenceHelper.isLogin() && CaPreferenceHelper.imIsLogin())
    }

    @Test
    fun j3PasswordLoginFromTheSplashWithItsLinksIntoTheMainScreen() {
        val splash = agreed()
        Rig.tap(splash.findViewById(R.id.bt_other_login))
        val login = Rig.next(CaLoginActivity::class.java)
        // Each link starts its own screen. Register and forgot-password share CaRegisterActivity
        // and differ only in the type extra, 1 or 2.
        Rig.tap(login.findViewById(R.id.tv_login_code))
        goesTo(CaLoginCodeActivity::class.java)
        Rig.tap(login.findViewById(R.id.tv_register))
        assertEquals(1, goesTo(CaRegisterActivity::class.java).getIntExtra("type", 0))
        Rig.tap(login.findViewById(R.id.tv_forget_pwd))
        assertEquals(2, goesTo(CaRegisterActivity::class.java).getIntExtra("type", 0))
        submit(login, "13900000002", "password02")
        // A correct login opens the main screen and finishes both the login and splash screens.
        goesTo(CaMainActivity::class.java)
        assertTrue(login.isFinishing && splash.isFinishing)
        // The phone number is stored in tab_account and prefilled by the next login screen.
        assertEquals("13900000002", SPUtils.getInstance("tab_account").getString("account"))
        assertEquals("13900000002", Robolectric.buildActivity(CaLoginActivity::class.java).setup().get()
            .findViewById<EditText>(R.id.et_phone_number).text.toString())
    }

    @Test
    fun j4TheGuideStorySignGenderAndTagIntoTheMainScreen() {
        val me = oneKey()
        val guide = Robolectric.buildActivity(PlotSplashActivity::class.java).setup().get()
        val pager = guide.findViewById<ViewPager>(R.id.mViewPager)
        // Looks up the current page's fragment view again on each use, since the pager changes the
        // page.
        val page = { guide.mListFragment[pager.currentItem].requireView() }
        // Three taps on iv_plot move from page 0 to page 3.
        repeat(3) { Rig.tap(page().findViewById(R.id.iv_plot)) }
        assertEquals(3, pager.currentItem)
        // The item at position 4 on this page becomes the sign name that the profile check reads
        // back.
        Rig.clickItem(page().findViewById(R.id.mRecyclerView), 4)
        Rig.tap(page().findViewById(R.id.sb_ok))
        until("gender page") { pager.currentItem == 4 }
        page().findViewById<View>(R.id.rb_girl).performClick()
        Rig.tap(page().findViewById(R.id.sb_ok))
        until("tag page") { pager.currentItem == 5 }
        val tags = page().findViewById<FlowTagLayout<*>>(R.id.tagLayout)
        until("tags") { tags.childCount == 4 }
        Rig.tap(tags.getChildAt(2))
        Rig.tap(page().findViewById(R.id.sb_ok))
        until("last page") { pager.currentItem == 6 }
        // Reaching the last page stores sp_login_plot = 1. j5 uses that flag to choose between the
        // main screen and the guide.
        assertEquals(1, SPUtils.getInstance().getInt("sp_login_plot"))
        Rig.tap(page().findViewById(R.id.sb_ok))
        goesTo(CaMainActivity::class.java)
        var profile: UserInfoBean? = null
        // Reads the profile back from the server. It should hold the chosen sign, gender 2 for the
        // girl button, and the third tag as its only tag.
        UserPre().query_user_profile(me.userId, object : ProgressDialogCallBack<UserInfoBean>(null, false, false) {
            override fun onSuccess(t: UserInfoBean) { profile = t }
        })
        until("profile") { profile != null }
        assertEquals(listOf("金牛座", "2", "星座运势"), listOf(profile!!.caName, "${profile!!.gender}", profile!!.tagList!!.single()))
    }

    @Test
    fun j5AStoredLoginLogsIntoImAndTheCallSocketAtStartThenOpensTheMainScreenOrTheGuide() {
        val me = oneKey()
        // Marks this as a later start and stores online = 3, the presence value the heartbeat wait
        // below expects, and sp_login_plot = 1 for the guide.
        SPUtils.getInstance("isFirst").put("isFirst", false)
        SPUtils.getInstance().put("online", 3)
        SPUtils.getInstance().put("sp_login_plot", 1)
        // Drops the call socket, so the presence check sees a connection made by the new start.
        CaNettyClient.newInstance().disConnect()
        RuntimeEnvironment.getApplication().onCreate()   // the relaunch's start
        until("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        until("heartbeat") { CallSocketServer.current().presence(me.userId.toString()) == "3" }
        launch()
        // Advances the looper clock two seconds so the splash screen's delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        goesTo(CaMainActivity::class.java)
        // With sp_login_plot back at 0, the same start leads to the guide instead.
        SPUtils.getInstance().put("sp_login_plot", 0)
        launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        goesTo(PlotSplashActivity::class.java)
    }

    @Test
    fun j6DeletingTheAccountLogsOutAndTheServerRefusesItsLogin() {
        // oneKey logs in the one-key account that this test deletes.
        oneKey()
        val setting = Robolectric.buildActivity(CaSettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.layout_written_off).performClick()
        // The confirm dialog's title must contain the asserted warning text.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_tips_title).text.contains("无法再次登录"))
        Rig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm))
        until("logged out") { !CaPreferenceHelper.isLogin() }
        goesTo(CaSplashActivity::class.java)
        val login = Robolectric.buildActivity(CaLoginActivity::class.java).setup().get()
        // Logging in by password with the deleted account's phone now gets the server's refusal
        // under the phone field.
        submit(login, JVerificationInterface.PHONE, "password01")
        shows(login, R.id.tv_phone_error, "该账号已注销")
    }

    @Test
    fun j6KickedOutByAnotherClientLogsOut() {
        login("13900000002", "password02")
        // A settings screen is open when the kick arrives.
        Robolectric.buildActivity(CaSettingActivity::class.java).setup()
        // A KICKOUT status leads to the asserted toast, a cleared login and the splash screen.
        NimCore.kick(StatusCode.KICKOUT)
        Rig.toastIs("账号在其他端登录")
        assertFalse(CaPreferenceHelper.isLogin())
        goesTo(CaSplashActivity::class.java)
    }

    @Test
    fun loginChecksThePhoneAndPasswordThenShowsTheServersCodesUnderTheirFields() {
        val login = Robolectric.buildActivity(CaLoginActivity::class.java).setup().get()
        // The first four cases fail on the client with string resources. The last three pass those
        // checks and show the server's messages, given here as literals.
        submit(login, "", "password01")
        shows(login, R.id.tv_phone_error, login.getString(R.string.ca_input_phone_number))
        submit(login, "1390000000", "password01")
        shows(login, R.id.tv_phone_error, login.getString(R.string.ca_input_correct_phone_number))
        submit(login, "13900000001", "")
        shows(login, R.id.tv_pwd_error, login.getString(R.string.ca_input_login_pwd))
        // A seven-character password fails the password filter.
        submit(login, "13900000001", "passwor")
        shows(login, R.id.tv_pwd_error, login.getString(R.string.ca_input_pwd_filter))
        submit(login, "13700000000", "password01")
        shows(login, R.id.tv_phone_error, "该手机号未注册")
        // Eleven characters get past the client check, so the x is refused only by the server.
        submit(login, "1390000000x", "password01")
        shows(login, R.id.tv_phone_error, "手机号格式不正确")
        // Registered account, wrong password.
        submit(login, "13900000001", "password02")
        shows(login, R.id.tv_pwd_error, "密码错误")
    }
}
