package com.mitara.pro_constellation.jobs

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.StandIns
import com.mitara.pro_constellation.cabean.AccountToBean
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.cadialog.DialogComm3Ca
import com.mitara.pro_constellation.cadialog.DialogCommCa
import com.mitara.pro_constellation.cahelper.CaIMLoingHelper
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.capresenter.GiftPre
import com.mitara.pro_constellation.careceiver.CaEaseNotifier
import com.mitara.pro_constellation.chat_im.CaSessionHelper
import com.mitara.pro_constellation.chat_im.business.session.activity.ImP2PMessageActivityIm
import com.mitara.pro_constellation.chat_im.business.session.extension.ImCallAttachmentIm
import com.mitara.pro_constellation.chat_im.common.ui.dialog.CustomAlertDialog
import com.mitara.pro_constellation.chat_im.preference.CaNIMCache
import com.mitara.pro_constellation.ui.caactivity.CaWebViewActivity
import com.mitara.pro_constellation.ui.caactivity.camain.CaMainActivity
import com.mitara.pro_constellation.ui.caactivity.cafragment.CaContactsFragment
import com.mitara.pro_constellation.ui.caactivity.cafragment.CaMineFragment
import com.mitara.pro_constellation.ui.caactivity.camine.Rig
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.until
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.CaBillListActivity
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J17–J21: the messages tab, the chat and its paid sends, gifts, the official session, notifications; peers speak through the NIM stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() { runCatching { StandIns.start() } }   // the call socket's port may be held by another build
    }

    private val msg get() = NIMClient.getService(MsgService::class.java)
    private val app get() = RuntimeEnvironment.getApplication()

    /** The server login, then the IM login with the server's yunxin id, as the login screen does. */
    private fun im(phone: String, pwd: String): String {
        val bean = Rig.login(phone, pwd)
        CaIMLoingHelper.getInstance().onImKitLogin(bean.yunxinId, bean.userId, null)
        // The IM login completes later, so this waits until the IM cache holds the server's yunxin
        // id.
        until("im") { CaNIMCache.getAccount() == bean.yunxinId }
        return bean.yunxinId!!
    }

    private fun send(from: String, message: IMMessage) {
        message.setFromAccount(from)
        // Nothing waits here. Callers wait for the effect with until.
        msg.sendMessage(message, false)
    }

    private fun say(from: String, to: String, text: String) = send(from, MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text))

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    private fun chat(account: String): ImP2PMessageActivityIm {
        CaSessionHelper.startP2PSession(host().get(), account)
        return Rig.next(ImP2PMessageActivityIm::class.java)
    }

    /**
     * This takes the next started intent off the queue, so each call consumes one launch.
     */
    private fun started(cls: Class<*>) = shadowOf(app).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.messageListView)

    private fun rows(a: Activity) = list(a).adapter!!.itemCount

    private fun type(a: Activity, text: String) {
        a.findViewById<EditText>(R.id.editTextMessage).setText(text)
        a.findViewById<View>(R.id.buttonSendMessage).performClick()
    }

    private fun <T : Dialog> dialog(cls: Class<T>): T {
        // Only the latest dialog counts. It must be of the given type and showing, and an older
        // dialog of that type does not satisfy this.
        until(cls.simpleName) { cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing }
        return cls.cast(ShadowDialog.getLatestDialog())!!
    }

    private fun drawn(rv: RecyclerView, position: Int, id: Int): String {
        // Measuring and laying out at a fixed 1080x1920 makes the view holders exist.
        // findViewHolderForAdapterPosition returns null before layout.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    private fun balance(): Long {
        var got: Long? = null
        GiftPre().query_account_info(object : SimpleCallBack<AccountToBean>() {
            override fun onSuccess(t: AccountToBean) { got = t.payBalance }
            override fun onError(e: ApiException?) {}
        })
        // onError leaves got null, so until keeps waiting.
        until("balance") { got != null }
        return got!!
    }

    @Test
    fun j17TheListOpensDeletesAndUpdates() {
        val me = im("13900000002", "password02")
        say("sys002", me, "公告")
        say("ca10001", me, "hi")
        // sys002 goes to the header, not the list. ca10002 speaks twice and last, so it leads the
        // list with an unread count of 2.
        repeat(2) { say("ca10002", me, "在吗") }
        val fragment = CaContactsFragment.newInstance()
        host().get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        until("list") { fragment.items?.size == 2 }
        assertEquals(listOf("ca10002", "ca10001"), fragment.items.map { it.contactId })
        val rv = fragment.recyclerView
        // Position 0 is the header view, so adapter position 1 is the first item, ca10002.
        assertEquals("2", drawn(rv, 1, R.id.tv_recently_relative_new_msg))
        assertEquals("公告", fragment.contactsHeaderView.findViewById<TextView>(R.id.tv_message).text.toString())
        say("sys002", me, "新公告")   // the header changes while the list is laid out
        until("header") { fragment.contactsHeaderView.findViewById<TextView>(R.id.tv_message).text.toString() == "新公告" }
        assertEquals("2", drawn(rv, 1, R.id.tv_recently_relative_new_msg))

        Rig.tap(fragment.contactsHeaderView)
        assertEquals("sys002", started(ImP2PMessageActivityIm::class.java).getStringExtra("account"))
        // After the header tap, only the list's unread remain: two from ca10002 and one from
        // ca10001.
        assertEquals(3, msg.totalUnreadCount)
        Rig.clickItem(rv, 1)
        assertEquals("ca10002", started(ImP2PMessageActivityIm::class.java).getStringExtra("account"))

        // Position 2 is ca10001, whose one unread leaves the total when it is deleted.
        rv.findViewHolderForAdapterPosition(2)!!.itemView.performLongClick()
        Rig.tap(dialog(DialogCommCa::class.java).findViewById(R.id.bt_confirm))
        until("deleted") { fragment.items.map { it.contactId } == listOf("ca10002") }
        assertEquals(2, msg.totalUnreadCount)
        say("ca10003", me, "你好")
        until("updated") { fragment.items.map { it.contactId } == listOf("ca10003", "ca10002") }
        // The role-switch event empties the list, and a manual refresh must load the same two
        // sessions again.
        BusUtils.post("user_role_switch")
        until("cleared") { fragment.items.isEmpty() }
        fragment.refreshLayout.autoRefresh()
        until("reloaded") { fragment.items.map { it.contactId } == listOf("ca10003", "ca10002") }
    }

    @Test
    fun j18SendsAreCheckedAndChargedPeersDrawnHistoryCleared() {
        val me = im("13900000001", "password01")
        val start = balance()
        val a = chat("ca10001")
        assertEquals("星河", a.title_name.text.toString())
        type(a, "加我微信号")
        until("kept") { rows(a) == 1 }
        type(a, "你好")
        // Closing the dialog sends nothing, so rows stay at 1 until the dialog is confirmed.
        Rig.tap(dialog(DialogComm3Ca::class.java).findViewById(R.id.bt_close))
        type(a, "你好")
        Rig.tap(dialog(DialogComm3Ca::class.java).findViewById(R.id.bt_confirm))
        until("paid") { rows(a) == 2 }
        type(a, "在吗")   // agreed once: charged without asking
        until("paid again") { rows(a) == 3 }
        // Of the three texts, the two sent through the pay dialog cost 20 together.
        assertEquals(start - 20, balance())

        a.findViewById<View>(R.id.buttonMoreFuntionInText).performClick()
        a.findViewById<ViewGroup>(R.id.actionsLayout).getChildAt(0).performClick()
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(16)) }
        // The picker's result is handed back directly, as if one local photo had been chosen. The
        // balance stays unchanged afterwards.
        shadowOf(a).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.path; realPath = photo.path })))
        until("image") { rows(a) == 4 }
        assertEquals(start - 20, balance())

        say("ca10001", me, "你好呀")
        // call_type 2 with msg_type 2 is drawn as a text row at position 5.
        send("ca10001", MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, "", ImCallAttachmentIm().apply { call_type = 2; msg_type = 2 }))
        until("received") { rows(a) == 6 }
        assertEquals("你好呀", drawn(list(a), 4, R.id.nim_message_item_text_body))
        assertEquals("已拒绝", drawn(list(a), 5, R.id.nim_message_item_text_body))

        a.findViewById<View>(R.id.more_btn).performClick()
        val menu = dialog(CustomAlertDialog::class.java).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // The first menu entry clears the history, which empties the list.
        menu.getChildAt(0).performClick()
        assertEquals(0, rows(a))
    }

    @Test
    fun j18NoBalanceOpensTheWalletAnAnchorWritesFree() {
        im("13900000003", "password03")
        var a = chat("ca10002")
        type(a, "你好")
        Rig.tap(dialog(DialogComm3Ca::class.java).findViewById(R.id.bt_confirm))
        // With no balance, confirming the pay dialog opens the recharge dialog, and its confirm
        // opens the wallet. Nothing is sent.
        Rig.tap(dialog(DialogComm2Ca::class.java).findViewById(R.id.bt_confirm))
        started(PurseActivity::class.java)
        assertEquals(0, rows(a))

        im("13800000004", "password04")
        // This account's texts go out with no dialog and no charge.
        a = chat("ca20003")
        type(a, "你好")
        until("free") { rows(a) == 1 }
        assertEquals(false, ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    @Test
    fun j19AGiftAndTheRechargeDialog() {
        im("13900000004", "password04")
        var a = chat("ca10003")
        fun give(a: Activity): TextView {
            a.findViewById<View>(R.id.gift_button).performClick()
            val gifts = a.findViewById<ViewGroup>(R.id.giftView)
            val pager = gifts.findViewById<ViewGroup>(R.id.pageView).getChildAt(0) as RecyclerView
            val diamonds = gifts.findViewById<TextView>(R.id.tv_diamonds)
            until("gifts") { gifts.visibility == View.VISIBLE && (pager.adapter?.itemCount ?: 0) > 0 && diamonds.text.isNotEmpty() }
            assertFalse("no gift chosen yet", gifts.findViewById<View>(R.id.tv_give_away).isEnabled)
            Rig.clickItem(pager, 0)
            gifts.findViewById<View>(R.id.tv_give_away).performClick()
            return diamonds
        }
        val before = balance()
        val diamonds = give(a)
        Rig.toastIs("打赏成功")
        // The diamonds label shows the balance less the gift's price of 10.
        assertEquals((before - 10).toString(), diamonds.text.toString())
        until("drawn") { rows(a) == 1 }
        assertEquals("玫瑰", drawn(list(a), 0, R.id.nim_message_item_gift_name))

        im("13900000003", "password03")
        a = chat("ca10003")
        give(a)
        val recharge = dialog(DialogComm2Ca::class.java)
        assertEquals("余额不足，请及时充值", recharge.findViewById<TextView>(R.id.tv_tips_title).text.toString())
        Rig.tap(recharge.findViewById(R.id.bt_confirm))
        started(PurseActivity::class.java)
    }

    @Test
    fun j20TheOfficialSessionFromTheMeTab() {
        im("13900000003", "password03")
        val mine = CaMineFragment()
        host().get().supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        Rig.tap(mine.requireView().findViewById(R.id.tv_suggest))
        val a = Rig.next(ImP2PMessageActivityIm::class.java)
        assertEquals("sys002", a.intent.getStringExtra("account"))
        assertEquals("官方消息", a.title_name.text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.gift_button).visibility)
        assertEquals(2, a.findViewById<ViewGroup>(R.id.actionsLayout).childCount)
        type(a, "你好")   // no server check: the official account has no user id, and the balance is 0
        until("sent") { rows(a) == 1 }
        a.findViewById<View>(R.id.tv_question).performClick()
        assertEquals(CaBaseUrl.h5_cjwt, started(CaWebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun j21NotificationsAndTheirTaps() {
        val me = im("13900000004", "password04")
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val main = Robolectric.buildActivity(CaMainActivity::class.java).setup()
        say("ca10005", me, "在吗")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(nm.getNotification(CaEaseNotifier.NOTIFY_ID))   // foreground: none

        // utilcode counts started activities across tests; this test's main screen is the one
        val counter = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl")
        counter.getDeclaredField("mForegroundCount").apply { isAccessible = true }
            .setInt(counter.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null), 1)
        // With the count set to 1, stopping the main screen leaves no foreground activity, so the
        // next message is notified.
        main.pause().stop()
        say("ca10005", me, "人呢")
        until("notified") { nm.getNotification(CaEaseNotifier.NOTIFY_ID) != null }
        val tap = shadowOf(nm.getNotification(CaEaseNotifier.NOTIFY_ID).contentIntent).savedIntent
        assertEquals(ImP2PMessageActivityIm::class.java.name, tap.component!!.className)
        assertEquals("ca10005", tap.getStringExtra("account"))
        // Clearing first makes started read the launch caused by newIntent, not earlier ones.
        shadowOf(app).clearNextStartedActivities()
        main.newIntent(shadowOf(nm.getNotification("nim_message_channel", 0).contentIntent).savedIntent)
        assertEquals("ca10005", started(ImP2PMessageActivityIm::class.java).getStringExtra("account"))

        CaSessionHelper.getNotifier().notify("账单", "收到一笔礼物", 12)
        nm.getNotification(CaEaseNotifier.NOTIFY_ID).contentIntent.send()
        until("opened") { shadowOf(app).peekNextStartedActivity() != null }
        started(CaBillListActivity::class.java)
        // Sending the content intent has removed the notification.
        assertNull(nm.getNotification(CaEaseNotifier.NOTIFY_ID))

        // reading the chat clears the unread count, and the main screen's badge once it is back in front
        val badge = main.get().findViewById<TextView>(R.id.tv_unread)
        // Both messages from ca10005 are unread.
        assertEquals("2", badge.text.toString())
        // A full lifecycle of the chat opened with the tapped intent marks its messages read.
        Robolectric.buildActivity(ImP2PMessageActivityIm::class.java, tap).setup().pause().stop().destroy()
        assertEquals(0, msg.totalUnreadCount)
        main.restart().resume()
        assertEquals(View.GONE, badge.visibility)
    }
}
