/*
 * A LinearLayout header row that shows one IM RecentContact as a message digest with emoji, a time
 * and an unread badge. setImMessage fills the row from the contact, or shows a fixed notice when
 * the contact is null. A tap on the row, avatar, nickname or content layout clears the unread
 * count, hides the badge and opens the session through OfficialMemberHelper.startOfficeSession.
 */
package com.mitara.pro_constellation.cawidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.chat_im.CaSessionHelper
import com.mitara.pro_constellation.chat_im.OfficialMemberHelper
import com.mitara.pro_constellation.chat_im.business.session.emoji.ImMoonUtil
import com.mitara.pro_constellation.chat_im.common.ui.drop.DropFake
import com.mitara.pro_constellation.chat_im.common.ui.imageview.HeadImageView
import com.mitara.pro_constellation.chat_im.common.util.sys.ImTimeUtil

class ContactsHeaderView: LinearLayout ,View.OnClickListener{

    private fun descOfMsg(recent: RecentContact): String {
        // Builds the text from the message's attachment, type and content, so a non-text message
        // still has a digest.
        return CaSessionHelper.getMsgDigest(recent.attachment, recent.msgType, recent.content)
    }

    /**
     * Caps the badge number at 99; for example, 5 shows "5" and 150 shows "99".
     */
    private fun unreadCountShowRule(unread: Int): String {
        val minVal = unread.coerceAtMost(99)
        return minVal.toString()
    }
    private fun updateNewIndicator(recent: RecentContact) {
        val unread: Int = recent.unreadCount
        // The badge is shown only for a positive count; at 0 it is hidden, though its text is
        // still set to "0".
        findViewById<DropFake>(R.id.unread_number_tip).visibility = if (unread > 0) VISIBLE else GONE
        findViewById<DropFake>(R.id.unread_number_tip).setText(unreadCountShowRule(unread))
    }


    override fun onClick(v: View?) {
        if (!FastClickUtil.isFastClick()){
            // The count is cleared and the badge hidden at once, without waiting for a new
            // setImMessage call.
            OfficialMemberHelper.clearUnreadCount()
            findViewById<DropFake>(R.id.unread_number_tip).visibility = GONE
            OfficialMemberHelper.startOfficeSession(context)
        }
    }

    /**
     * Both shorter constructors pass through to the three-argument one, so inflation and click
     * wiring always happen.
     */
    constructor(context: Context?):this(context,null)

    constructor(context: Context?, attrs: AttributeSet?):this(context, attrs,0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(
            R.layout.layout_header_ca_contact,
            this
        )

        // The row and three of its children all share this listener, so a tap anywhere on them
        // behaves the same.
        setOnClickListener(this)
        findViewById<HeadImageView>(R.id.img_head).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_nickname).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.content_layout).setOnClickListener(this)
    }

    fun setImMessage(recent: RecentContact?){
        if (recent != null) {
            // The digest is written into tv_message by ImMoonUtil, which handles the emoji and
            // tags in it.
            ImMoonUtil.identifyRecentVHFaceExpressionAndTags(
                context,
                findViewById(R.id.tv_message),
                descOfMsg(recent),
                -1, 0.45f
            )
            findViewById<TextView>(R.id.tv_date_time).text = ImTimeUtil.getTimeShowString(recent.time, true)
            // The badge is refreshed on every call, so a count that has dropped to 0 hides it
            // again.
            updateNewIndicator(recent)

        } else {
            // With no contact, the row shows a fixed notice, blanks the time and hides the badge.
            findViewById<TextView>(R.id.tv_message).text = "请谨遵绿色交友公约，严禁散布淫秽信息…"
            findViewById<TextView>(R.id.tv_date_time).text = ""
            findViewById<DropFake>(R.id.unread_number_tip).visibility = GONE
        }
    }
}
