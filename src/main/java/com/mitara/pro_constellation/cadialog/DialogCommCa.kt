/*
 * Shows a prompt with a caller-supplied title, while the button labels are whatever the layout
 * sets. Cancel only closes the dialog, while confirm calls the listener and closes, unless the
 * click is rejected as a fast repeat.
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
class DialogCommCa(context: Context, tips: String?, listener: View.OnClickListener) :
    CaBaseDialog(context, R.style.MyNewAlertDialog) {
    private var view: View? = null
    var tips: String? = tips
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
            // toString() on a null tips gives the text "null", so that word is shown instead of an
            // empty title.
            it.text = tips.toString()
        }

        findViewById<Button>(R.id.bt_close).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            // A rejected fast click leaves the dialog open without calling the listener.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            listener.onClick(it)
            dismiss()
        }
        initWindowCenter()
    }
}
