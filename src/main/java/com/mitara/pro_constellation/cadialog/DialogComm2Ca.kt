/*
 * Shows a two-button prompt whose title and button labels come from the caller. Cancel only closes
 * the dialog, while confirm calls the listener and then closes, unless the click is rejected as a
 * fast repeat.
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
class DialogComm2Ca(
    context: Context,
    tips: String?,
    cancel: String?,
    confir: String?,
    listener: View.OnClickListener
) :
    CaBaseDialog(context, R.style.MyNewAlertDialog) {
    private var view: View? = null
    /**
     * These values are copied into the views once, in initView, so changing them later does not
     * update a dialog already built.
     */
    var tips: String? = tips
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
            // A null argument leaves the text empty.
            it.text = tips
        }
        findViewById<Button>(R.id.bt_close).also {
            it.text = cancel
        }
        findViewById<Button>(R.id.bt_confirm).also {
            it.text = confir
        }

        findViewById<Button>(R.id.bt_close).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            // A click judged too fast is ignored entirely: the listener is not called and the
            // dialog stays open.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            listener.onClick(it)
            dismiss()
        }

        initWindowCenter()
    }
}
