/*
 * Keeps call messages as formatted strings in a list that only grows. An inline adapter shows each
 * one as a white TextView, and the view scrolls to each new line as logI adds it.
 */
package com.mitara.pro_constellation.cawidget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitara.pro_constellation.camodel.CaCallMsgModel

/**
 * The chat lines of a video call: text (a == 0) and gifts (a == 1), newest at the bottom.
 */
class CallTextRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val lines = mutableListOf<String>()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(TextView(parent.context).apply { setTextColor(Color.WHITE) }) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                (holder.itemView as TextView).text = lines[position]
            }

            override fun getItemCount() = lines.size
        }
    }

    fun logI(msg: CaCallMsgModel) {
        val name = msg.b?.nickname ?: ""
        lines.add(
            when (msg.a) {
                // A gift line with nickname N, gift G and no number reads "N 送出 G x1"; missing
                // parts become empty text.
                1 -> "$name 送出 ${msg.c?.giftName ?: ""} x${msg.c?.giftNumber ?: 1}"
                else -> "$name：${msg.d ?: ""}"
            }
        )
        // The insert is announced before scrolling, so the new last row exists to scroll to.
        adapter?.notifyItemInserted(lines.size - 1)
        scrollToPosition(lines.size - 1)
    }
}
