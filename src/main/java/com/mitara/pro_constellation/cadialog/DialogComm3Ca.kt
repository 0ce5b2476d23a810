/*
 * Shows a prompt with a title, a body and two labelled buttons, all supplied by the caller. Both
 * buttons notify the same listener before closing, so the listener must tell cancel from confirm
 * by the view it gets. Only confirm is filtered against fast repeat clicks.
 */
package com.mitara.pro_constellation.cadialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.R

/**
 * 提示语弹窗
 */
class DialogComm3Ca(
    context: Context, tips_title: String?, tips_content: String?, cancel: String?, confir: String?,
    listener: View.OnClickListener
) : CaBaseDialog(context, R.style.MyNewAlertDialog) {
    private var view: View? = null
    var tips_title: String? = tips_title
    var tips_content: String? = tips_content
    var cancel: String? = cancel
    var confir: String? = confir
    var listener: View.OnClickListener = listener

    init {
        initView(context)
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(
            R.layout.ca_dialog_comm, null
        )
        setContentView(view!!)

        findViewById<TextView>(R.id.tv_tips_title).also {
            // Calling toString() on a null String? yields the text "null", so a null argument
            // displays that word rather than a blank.
            it.text = tips_title.toString()
        }
        findViewById<TextView>(R.id.tv_tips_content).also {
            // Forced visible so the body text shows whatever visibility the layout gives this
            // view.
            it.visibility = View.VISIBLE
            it.text = tips_content.toString()
        }
        findViewById<Button>(R.id.bt_close).also {
            it.text = cancel.toString()
        }
        findViewById<Button>(R.id.bt_confirm).also {
            it.text = confir.toString()
        }

        findViewById<Button>(R.id.bt_close).setOnClickListener {
            // Cancel has no fast-click check, so every tap on it reaches the listener.
            listener.onClick(it)
            dismiss()
        }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            listener.onClick(it)
            dismiss()
        }

        initWindowCenter()
    }
}
