/*
 * Drives CaSessionHelper end to end. After logging in through CaNimUIKit, each test poses as
 * peers: it sets the sender on messages addressed to this account and sends them through
 * MsgService. It then reads the outcome from recent contacts, CaCallCounter or CaContactsFragment.
 * Every login, send and query is followed by draining the main looper before any result is read.
 * The tests cover routing of the signalling account, parsing and digests of custom attachments,
 * list order and where the official account is shown.
 */
package com.mitara.pro_constellation.chat_im

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit
import com.mitara.pro_constellation.chat_im.business.session.extension.ImCallAttachmentIm
import com.mitara.pro_constellation.chat_im.business.session.extension.ImGiftAttachmentIm
import com.mitara.pro_constellation.heartbeat.CaCallCounter
import com.mitara.pro_constellation.ui.caactivity.cafragment.CaContactsFragment
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Messages reach the logged-in account as peers send them through the NIM stand-in; CaSessionHelper routes them. */
@RunWith(RobolectricTestRunner::class)
class CaSessionHelperTest {
    /**
     * nanoTime gives each test instance its own account name.
     */
    private val me = "me" + System.nanoTime()

    /**
     * Runs everything queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun login() {
        CaNimUIKit.login(LoginInfo(me, "token"), object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {}
            override fun onFailed(code: Int) {}
            override fun onException(exception: Throwable?) {}
        })
        // The login result is ignored. Draining the looper means queued login work has run before
        // the test body starts.
        idle()
    }

    private fun sendAs(from: String, message: IMMessage) {
        // Setting the sender makes the message reach the code under test as if it came from that
        // peer.
        message.setFromAccount(from)
        NIMClient.getService(MsgService::class.java).sendMessage(message, false)
        idle()
    }

    /**
     * Builds a P2P custom message to this account with empty text, carrying only the attachment.
     */
    private fun custom(from: String, attachment: MsgAttachment) =
        sendAs(from, MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, "", attachment))

    /**
     * Returns recent contacts keyed by contact id. If the callback has not run by the time idle()
     * returns, the result is an empty map. A null result fails with an exception.
     */
    private fun recents(): Map<String, RecentContact> {
        var recents: List<RecentContact> = emptyList()
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                    recents = result!!
                }
            })
        idle()
        // If a contact id appears twice, the later entry is kept.
        return recents.associateBy { it.contactId }
    }

    @Test
    fun callSignallingAccountFeedsTheCallEngineAndStaysOutOfTheList() {
        // Records the counter first, so the check below looks only at the change.
        val before = CaCallCounter.instance.getCountNumber()
        // This text from OFFICE_ACCOUNT1 lowers the call counter by exactly one, as the first
        // assertion shows.
        sendAs(OfficialMemberHelper.OFFICE_ACCOUNT1, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, """{"a":"200","b":"5","c":"7"}"""))
        sendAs(OfficialMemberHelper.OFFICE_ACCOUNT2, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "notice"))

        assertEquals(before - 1, CaCallCounter.instance.getCountNumber())
        // Only OFFICE_ACCOUNT2 becomes a recent contact; OFFICE_ACCOUNT1's message never adds a
        // session.
        assertEquals(setOf(OfficialMemberHelper.OFFICE_ACCOUNT2), recents().keys)
    }

    @Test
    fun customAttachmentsArriveThroughTheParserWithTheirDigests() {
        // Each attachment comes from its own sender, so each digest below is read by that sender's
        // id.
        custom("gifter", ImGiftAttachmentIm().apply { gift_name = "rose"; gift_number = 1 })
        custom("video", ImCallAttachmentIm().apply { call_type = 1; msg_type = 4; content = "00:10" })
        custom("voice", ImCallAttachmentIm().apply { call_type = 2; msg_type = 1 })
        custom("other", ImCallAttachmentIm().apply { call_type = 3 })

        val recents = recents()
        val digest = { id: String -> CaSessionHelper.getCaRecentCustomization().getDefaultDigest(recents.getValue(id)) }
        // The parser rebuilds the gift attachment as ImGiftAttachmentIm with its fields filled.
        assertEquals("rose", (recents.getValue("gifter").attachment as ImGiftAttachmentIm).gift_name)
        assertEquals("[礼物消息]", digest("gifter"))
        // call_type 1 and call_type 2 each get their own digest. call_type 3 falls back to the
        // general custom digest, which ends with a space.
        assertEquals("[视频通话]", digest("video"))
        assertEquals("[语音通话]", digest("voice"))
        assertEquals("[自定义消息] ", digest("other"))
    }

    @Test
    fun pinnedSessionsLeadTheListThenNewestFirst() {
        // The sessions are created in the order a, b, c, so c holds the newest message and a the
        // oldest.
        for (peer in listOf("a", "b", "c")) sendAs(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "hi"))
        NIMClient.getService(MsgService::class.java).addStickTopSession("a", SessionTypeEnum.P2P, "")

        // comp puts the pinned a first even though it is the oldest, then c before b because c is
        // newer.
        assertEquals(listOf("a", "c", "b"), recents().values.sortedWith(CaContactsFragment.comp).map { it.contactId })
    }

    @Test
    fun theUserTypesOfficialAccountGoesToTheListHeader() {
        // Both preferences are stored before the fragment is created. With userType 1, the test
        // expects OFFICE_ACCOUNT2 in the header.
        SPUtils.getInstance().put("userType", 1)
        SPUtils.getInstance().put("im_login_suc", true)
        sendAs(OfficialMemberHelper.OFFICE_ACCOUNT2, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "notice"))
        sendAs("peer", MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "hi"))

        // A bare FragmentActivity hosts the fragment, and commitNow attaches it at once rather
        // than on a later looper pass.
        val fragment = CaContactsFragment.newInstance()
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
            .beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Advances the looper clock by one second, so work posted with a delay of up to a second
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals("notice", fragment.contactsHeaderView.findViewById<TextView>(R.id.tv_message).text.toString())
        // The official session appears only in the header, so the list holds just the peer.
        assertEquals(listOf("peer"), fragment.items.map { it.contactId })
    }
}
