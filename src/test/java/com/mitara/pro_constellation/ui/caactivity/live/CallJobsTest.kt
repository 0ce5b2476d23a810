/*
 * Robolectric tests of one-to-one calls: placing video and voice calls from a profile or a chat,
 * ringing and answering calls pushed on the socket, billing and heartbeat acknowledgements,
 * in-call messages, gifts, camera, mic, mask, report and server pushes, and the beauty preview.
 * RxJava's computation and new-thread schedulers are routed to one TestScheduler, so countdowns,
 * timers and heartbeats advance only when tick or advanceTimeBy moves that clock. The other party
 * acts through server.push, server.fromPeer and RtcEngine.inChannel events, and what the server
 * told each user is checked with sent. Balances changed by stars are recorded and restored after
 * each test, opened activities are torn down, and FastClickUtil's static times are reset before
 * and after.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mitara.pro_constellation.cawidget.CallVideoView
import com.alibaba.fastjson.JSON
import com.faceunity.nama.utils.ThreadHelper
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.StandIns
import com.mitara.pro_constellation.cabean.CallOrderBean
import com.mitara.pro_constellation.cadialog.*
import com.mitara.pro_constellation.caenums.CaCallTypeEnum
import com.mitara.pro_constellation.caenums.CaCallTypeEnum.*
import com.mitara.pro_constellation.cahelper.*
import com.mitara.pro_constellation.capresenter.*
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.mitara.pro_constellation.chat_im.CaSessionHelper
import com.mitara.pro_constellation.chat_im.business.session.actions.*
import com.mitara.pro_constellation.chat_im.business.session.module.ImContainer
import com.mitara.pro_constellation.heartbeat.*
import com.mitara.pro_constellation.ui.caactivity.camine.Rig
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.clickItem
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.login
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.tap
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.toastIs
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.until
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity
import com.mitara.pro_constellation.ui.caactivity.cafragment.CaMineFragment
import com.mitara.pro_constellation.ui.caactivity.caprofile.UserInfoActivity
import com.mitara.standin.backend.*
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P
import com.pets.common.utils.FastClickUtil
import io.agora.rtc.RtcEngine
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import standin.CallSocketServer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS

/** J22–J26 against the backend, call socket and Agora stand-ins; the other party is played through them. */
@RunWith(RobolectricTestRunner::class)
class CallJobsTest {
    companion object {
        /**
         * Unlike WalletTest, a failed start is not caught, so the whole class fails at once.
         */
        @JvmStatic @BeforeClass
        fun standIns() = StandIns.start()
    }

    /** The ring countdown, the 6 s guard, the call timer, the presence beat and the click throttles run on it. */
    private val clock = TestScheduler()
    /**
     * A getter, so the application shadow is looked up again on each use instead of being held
     * across environments.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val server get() = CallSocketServer.current()
    private val opened = ArrayList<ActivityController<*>>()
    /**
     * Maps a user id to its balance before this test. putIfAbsent keeps only the first value, so
     * several stars calls still restore the original balance.
     */
    private val seeded = HashMap<Long, Long>()

    /** FastClickUtil's last times outlive the clock, which starts again in each test. */
    private fun clicksForgotten() = listOf("lastClickTime", "lastClickTime02", "lastCallTime")
        .forEach { FastClickUtil::class.java.getDeclaredField(it).apply { isAccessible = true }.setLong(null, -10_000L) }

    /**
     * Order matters: the schedulers are replaced before any activity subscribes, and the click
     * times are reset before any tap. Permissions are granted so the call screens never stop to
     * ask.
     */
    @Before
    fun clocks() {
        clicksForgotten()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }   // the ringtone decodes
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setNewThreadSchedulerHandler { clock }
        app.grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO)
    }

    @After
    fun close() {
        // Each teardown is wrapped in its own runCatching, so one activity that is already
        // finished does not block the rest.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        // The ringtone's work on the worker thread ends inside this test, not in the cleared environment after it.
        val drained = CountDownLatch(1)
        ThreadHelper.getInstance().execute { drained.countDown() }
        val workerAlive = drained.await(5, SECONDS)
        // Balances are restored before the scheduler reset. A dead worker is reported only at the
        // end, so this cleanup still runs.
        seeded.forEach { (user, balance) -> stars(user, balance) }
        RxJavaPlugins.reset()
        clicksForgotten()
        assertTrue("the ThreadHelper worker thread died", workerAlive)
    }

    /** Seconds pass on the clock, one at a time, until done. */
    private fun tick(seconds: Int, done: () -> Boolean = { false }): Boolean {
        // Each pass first checks done, then moves the clock one second, idles the main looper, and
        // sleeps briefly for the socket threads. tick(31) returns true as soon as done holds, or
        // reports done once more after 31 seconds.
        repeat(seconds) {
            if (done()) return true
            clock.advanceTimeBy(1, SECONDS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return done()
    }

    /** Logged in with the IM account and the socket, as after the login screen. */
    private fun online(phone: String, pwd: String) {
        login(phone, pwd)
        // The IM account is "ca" followed by the user id, for the same id the login just saved.
        CaIMLoingHelper.getInstance().onImKitLogin("ca" + CaPreferenceHelper.userId(), CaPreferenceHelper.userId(), null)
        until("IM") { CaPreferenceHelper.imIsLogin() }
        CaLoginUtils.joinAppLoginStartConnect()
        until("socket") { CaNettyClient.newInstance().isConnected }
        CaNettyHelper.getInstance().startSimpleSocInterval()
        // The presence beat is scheduled on the test clock, so triggering it sends the first beat
        // without moving time forward.
        clock.triggerActions()
        until("presence") { server.presence(CaPreferenceHelper.userIdStr()) != null }
        Thread.sleep(300)   // an earlier run may have left a presence: let this one land
    }

    /** The peer places the call through the server: logs in as the caller and creates the order. */
    private fun order(phone: String, pwd: String, callee: Long, type: CaCallTypeEnum): String {
        // The caller's login replaces the current one, so each test logs in again as the callee
        // after ordering.
        login(phone, pwd)
        return Rig.answer<CallOrderBean> { OrdersPre().create(callee, type, it) }.orderId!!
    }

    /** The server's books: a user's paying balance (given back after the test). */
    private fun stars(userId: Long, stars: Long) {
        // Reads the backend's private users map by reflection. The user's first balance is
        // recorded for @After before the new one is written.
        val users = State::class.java.getDeclaredField("users").apply { isAccessible = true }.get(Backend.state()) as Map<*, *>
        (users[userId] as State.User).run { seeded.putIfAbsent(userId, payBalance); payBalance = stars }
    }

    /**
     * Unlike Rig.started, this consumes started intents one by one and drops any of other classes,
     * then keeps the first match.
     */
    private fun started(cls: Class<*>): Intent {
        var intent: Intent? = null
        until("${cls.simpleName} started") {
            intent = intent ?: app.nextStartedActivity?.takeIf { it.component?.className == cls.name }
            intent != null
        }
        return intent!!
    }

    private fun <T : Activity> open(cls: Class<T>): T =
        Robolectric.buildActivity(cls, started(cls)).also { opened.add(it) }.setup().get()

    /**
     * Matches two message shapes. With no c, "a" and "b" equal to the order id must match. With c,
     * "a", "c" and "d" equal to the order id must match. For example, ("200", id, "6") finds
     * {"a":"200","c":"6","d":id}.
     */
    private fun sent(to: Long, a: String, orderId: String, c: String? = null) = server.sentTo(to.toString()).any {
        JSON.parseObject(it).run { getString("a") == a && (c == null && getString("b") == orderId || c == getString("c") && getString("d") == orderId) }
    }

    /** Past the debounce windows of FastClickUtil. */
    private fun later() = ShadowSystemClock.advanceBy(Duration.ofSeconds(10))

    /**
     * Null when no dialog is showing or the latest one is not a DialogComm2Ca.
     */
    private fun tips() = (ShadowDialog.getLatestDialog() as? DialogComm2Ca)?.tips

    private fun confirm() = tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm))

    private val CallViewActivity.id get() = callOrderBean!!.orderId!!

    /** The server's invitation ("1" video, "2" voice) on the callee's socket. */
    private fun invite(to: Long, a: String, orderId: String) {
        // The system clock moves on 10 seconds before the push.
        later()
        server.push(to.toString(), """{"a":"$a","b":"$orderId"}""")
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The peer joins and then reports remote video state 2, which is the step the billing
     * acknowledgement below is awaited after.
     */
    private fun peerJoins(orderId: String, peer: Int) = RtcEngine.inChannel(orderId)!!.run {
        remoteUserJoined(peer)
        remoteVideoStateChanged(peer, 2)
    }

    @Test
    fun j22VideoFromAProfileIsJoinedBilledBeatsAndJ25EndsInTheSummary() {
        online("13900000001", "password01")
        // 500 stars is enough for the caller to be billed and keep going.
        stars(20001, 500)
        val profile = Robolectric.buildActivity(UserInfoActivity::class.java, Intent().putExtra("otherUserId", 10001L)).setup().get()
        until("profile") { profile.findViewById<TextView>(R.id.tv_nickname).text.isNotEmpty() }
        profile.click(R.id.iv_call_video)
        val call = open(VideoCallActivity::class.java)
        val id = call.id
        assertNotNull("the caller joins at once", RtcEngine.inChannel(id))
        peerJoins(id, 10001)
        until("billing acked") { sent(20001, "200", id, "6") }
        // A heartbeat acknowledgement ("7") must come within 31 seconds of the clock.
        assertTrue("a heartbeat acked", tick(31) { sent(20001, "200", id, "7") })
        until("heartbeat counted off") { CaCallCounter.getInstance().countNumber == 0 }

        // After the heartbeat is counted off, hanging up tells the peer with "3" and opens the
        // summary.
        call.click(R.id.tv_time_close)
        until("peer told") { sent(10001, "3", id) }
        val end = open(EndOfCallActivity::class.java)
        assertEquals("消费星光", end.text(R.id.tv_diamonds))
        tick(3)
        until("o/finish.do") { end.findViewById<TextView>(R.id.tv_talk_time).text.matches(Regex("\\d\\d:\\d\\d")) }
        assertEquals(View.GONE, end.findViewById<View>(R.id.tv_error).visibility)
        assertTrue(call.isFinishing)
    }

    @Test
    fun j22VoiceFromTheChatIsCancelledAfterEightSecondsAndAnEmptyWalletGoesToRecharge() {
        online("13900000004", "password04")
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()
        val voice = CaSessionHelper.getP2pCustomization().actions.first { it is ImVoiceAction }
        voice.container = ImContainer(chat, "ca10004", P2P, null, false)
        later()
        voice.onClick()
        val call = open(VoiceCallActivity::class.java)
        val id = call.id
        assertEquals("/assets/phobos.mp3", call.rtcEngine.audioMixingFile)
        // At 2 seconds the hang-up is refused with the 8-second toast. After 8 more seconds, 10 in
        // all, the same tap cancels the call.
        tick(2)
        call.click(R.id.btn_call_close)
        toastIs("视频/语音呼叫后，8秒才能挂断哦~")
        tick(8)
        call.click(R.id.btn_call_close)
        until("cancelled") { call.isFinishing && sent(10004, "3", id) }

        // This account's balance comes back too low. The backend's "30007" shows as the
        // low-balance tip, and confirming it opens the wallet.
        login("13900000003", "password03")
        val video = CaSessionHelper.getP2pCustomization().actions.first { it is ImVideoAction }
        video.container = ImContainer(Robolectric.buildActivity(Activity::class.java).setup().get(), "ca10004", P2P, null, false)
        later()
        video.onClick()
        until("30007") { tips() == "当前余额不足" }
        confirm()
        started(PurseActivity::class.java)
    }

    @Test
    fun j22UnansweredForThirtySecondsOrRejectedByThePeer() {
        online("13900000004", "password04")
        CaCallUtils.getInstance().createOrder(10005L, VIDEO)
        var call = open(VideoCallActivity::class.java)
        var id = call.id
        // Up to 40 seconds are ticked. The call gives up on its own before that and tells the peer
        // with "3".
        assertTrue(tick(40) { call.isFinishing })
        toastIs("对方无应答")
        until("peer told") { sent(10005, "3", id) }

        CaCallUtils.getInstance().createOrder(10006L, VIDEO)
        call = open(VideoCallActivity::class.java)
        id = call.id
        // The peer's reply with "e" "3" is what produces the rejection toast.
        server.fromPeer("""{"a":"2","b":"10006","d":"$id","e":"3"}""")
        toastIs("对方已拒绝")
        until("closed") { call.isFinishing }
    }

    @Test
    fun j23ACallFromTheSocketRingsAndIsAcceptedOrRejected() {
        val video = order("13800000001", "password01", 20004, VIDEO)
        online("13900000004", "password04")
        invite(20004, "1", video)
        val call = open(VideoCallActivity::class.java)
        assertEquals("邀请你视频通话", call.text(R.id.tv_call_type))
        assertNull("enough stars: no recharge prompt", tips())
        call.click(R.id.btn_accept_answer)
        until("joined") { RtcEngine.inChannel(video) != null }
        RtcEngine.inChannel(video)!!.remoteVideoStateChanged(10001, 2)
        until("billing acked") { sent(20004, "200", video, "6") }
        // The peer ends the accepted call with "e" "8", which takes the callee to the summary.
        server.fromPeer("""{"a":"2","b":"10001","d":"$video","e":"8"}""")
        open(EndOfCallActivity::class.java)

        val voice = order("13800000002", "password02", 20004, AUDIO)
        login("13900000004", "password04")
        invite(20004, "2", voice)
        val ring = open(VoiceCallActivity::class.java)
        assertEquals(View.VISIBLE, ring.findViewById<View>(R.id.btn_accept_answer).visibility)
        ring.click(R.id.btn_call_close)
        until("rejected") { ring.isFinishing && sent(10002, "3", voice) }
    }

    @Test
    fun j23AUserCalleeNeedsMoreThanThePriceReCheckedOnAccepting() {
        // 60 stars equals the caller's video price, which is not more than it. The callee is
        // warned as the call rings, and accepting is refused, so the callee never joins the
        // channel.
        stars(20002, 60)   // 10003's video price: not more
        var id = order("13800000003", "password03", 20002, VIDEO)
        online("13900000002", "password02")
        invite(20002, "1", id)
        var call = open(VideoCallActivity::class.java)
        assertEquals("当前余额不足", tips())
        confirm()
        started(PurseActivity::class.java)
        call.click(R.id.btn_accept_answer)
        until("not joined") { call.isFinishing }
        assertNull(RtcEngine.inChannel(id))

        id = order("13800000003", "password03", 20002, VIDEO)
        login("13900000002", "password02")
        invite(20002, "1", id)
        call = open(VideoCallActivity::class.java)
        assertEquals("当前余额不足", tips())
        // With 100 stars, more than the price of 60, the same accept now joins. The balance is
        // therefore checked again at the moment of accepting.
        stars(20002, 100)   // recharged while it rings
        call.click(R.id.btn_accept_answer)
        until("joined") { RtcEngine.inChannel(id) != null }
        assertFalse(call.isFinishing)
    }

    @Test
    fun j24TextGiftsCameraMicMaskReportAndPushesInACall() {
        online("13900000001", "password01")
        // 60 stars with a price of 40: one rose (10) leaves 50. A second rose would leave 40, not
        // more than the price, so the backend answers "30012". At 5 stars, less than one rose, it
        // answers "30011".
        stars(20001, 60)   // 10002's video price is 40, a rose 10
        CaCallUtils.getInstance().createOrder(10002L, VIDEO)
        val call = open(VideoCallActivity::class.java)
        val id = call.id
        peerJoins(id, 10002)
        val log = call.findViewById<RecyclerView>(R.id.log_recycler_view).adapter!!
        call.click(R.id.video_menu_send_message)
        call.findViewById<EditText>(R.id.video_menu_content).setText("你 好")
        call.click(R.id.video_menu_send)
        RtcEngine.inChannel(id)!!.remoteStreamMessage(10002, 1, """{"a":0,"d":"hi"}""".toByteArray())
        // One line is your own sent message and one is the peer's stream message.
        assertEquals(2, log.itemCount)
        // the peer's mask flag, said twice, masks its video once
        val remote = call.findViewById<ViewGroup>(R.id.remote_video_view_container)
        val shown = remote.childCount
        // The mask flag is sent twice on purpose. The remote container gains one child, not two,
        // so a repeated flag is ignored.
        repeat(2) { call.findViewById<CallVideoView>(R.id.videoChatView).remoteMask(true) }
        assertEquals("peer masked", shown + 1, remote.childCount)

        call.click(R.id.video_menu_gift)
        val gifts = ShadowDialog.getLatestDialog()
        val pager = gifts.findViewById<ViewGroup>(R.id.pageView).getChildAt(0) as RecyclerView
        until("gifts") { pager.adapter!!.itemCount > 0 }
        val give = gifts.findViewById<View>(R.id.tv_give_away)
        assertFalse("no gift chosen yet", give.isEnabled)
        clickItem(pager, 0)
        give.performClick()
        until("a rose sent") { gifts.findViewById<TextView>(R.id.tv_diamonds).text.toString() == "50" && log.itemCount == 3 }
        give.performClick()
        until("30012") { tips() == "通话余额不足，请及时充值" }
        stars(20001, 5)
        give.performClick()
        until("30011") { tips() == "余额不足，请及时充值" }
        confirm()
        started(PurseActivity::class.java)

        val facing = call.videoManager.facing
        call.click(R.id.btn_switch_camera)
        assertNotEquals(facing, call.videoManager.facing)
        call.click(R.id.btn_mute_audio)
        assertTrue(call.rtcEngine.localAudioMuted)
        val local = call.findViewById<ViewGroup>(R.id.local_video_view_container)
        val views = local.childCount
        call.click(R.id.btn_mute_video)
        assertEquals("my camera masked", views + 1, local.childCount)

        call.click(R.id.video_menu_report)
        val report = ShadowDialog.getLatestDialog()
        report.findViewById<EditText>(R.id.et_content).setText("通话中有不当言行请核实处理")
        report.findViewById<View>(R.id.tv_report).performClick()
        toastIs("举报成功")

        // Server pushes on the caller's socket: "9" only warns, "8" brings up a new low-balance
        // dialog, and "10" with the order id hangs up and opens the summary.
        server.push("20001", """{"a":"9"}""")
        toastIs("系统检测到涉黄，请注意")
        val before = ShadowDialog.getLatestDialog()
        server.push("20001", """{"a":"8"}""")
        until("low balance") { ShadowDialog.getLatestDialog() != before && tips() == "通话余额不足，请及时充值" }
        confirm()
        started(PurseActivity::class.java)
        server.push("20001", """{"a":"10","b":"$id"}""")
        toastIs("系统检测到涉黄，通话已挂断")
        started(EndOfCallActivity::class.java)
    }

    @Test
    fun threeUnansweredHeartbeatsEndTheCall() {
        online("13900000004", "password04")
        CaCallUtils.getInstance().createOrder(10007L, VIDEO)
        val call = open(VideoCallActivity::class.java)
        val id = call.id
        peerJoins(id, 10007)
        until("billing acked") { sent(20004, "200", id, "6") }
        // With the socket closed, no heartbeat is acknowledged. The call is still up after 90
        // seconds of the clock and has ended by 120.
        CaNettyClient.newInstance().channel.close().sync()   // the socket drops: no heartbeat is answered
        clock.advanceTimeBy(90, SECONDS)
        assertFalse(call.isFinishing)
        clock.advanceTimeBy(30, SECONDS)
        assertTrue(call.isFinishing)
        started(EndOfCallActivity::class.java)
    }

    @Test
    fun j26TheBeautyPreviewFromTheMeTabHoldsOffCalls() {
        login("13800000011", "password11")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CaMineFragment()).commitNow()
        host.click(R.id.tv_setting_face)
        val beauty = open(BeautySettingsActivityAgora::class.java)
        // The preview puts exactly one view in the local container and feeds its frames to the
        // engine.
        assertEquals(1, beauty.findViewById<ViewGroup>(R.id.local_video_view_container).childCount)
        assertNotNull("frames go to the engine", beauty.rtcEngine.videoSource)
        // isRuning reads false while the preview is open and true again once it finishes, which is
        // what blocks and then allows calls.
        assertFalse("no call opens over it", CaCallUtils.getInstance().isRuning())
        beauty.finish()
        assertTrue(CaCallUtils.getInstance().isRuning())
    }
}
