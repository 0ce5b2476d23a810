/*
 * Lets the user pick a gender with a radio group and reports the choice through the callback on
 * confirm. The gender passed in only chooses the preselected button: 1 selects rb_boy, while null
 * or any other value selects rb_girl.
 */
package com.mitara.pro_constellation.cadialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.R

/**
 * 编辑性别弹窗
 */
class DialogEditGenderCa(
    context: Context,
    gender: Int?,
    callback: DialogEditGenderCallBack
) :
    CaBaseDialog(context, R.style.MyNewAlertDialog) {
    private var view: View? = null
    var gender: Int? = gender
    var callback: DialogEditGenderCallBack = callback

    init {
        initView(context)
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(
            R.layout.ca_dialog_edit_gender, null
        )
        setContentView(view!!)

        if (gender == null) {
            findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_girl)
        } else if (gender == 1) {
            findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_boy)
        } else {
            findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_girl)
        }

        findViewById<Button>(R.id.bt_close).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // Any checked id other than rb_boy maps to 2, so the callback gets 1 or 2 and never
            // null. For example, gender 0 preselects rb_girl, and an unchanged confirm reports 2.
            val sex = if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.rb_boy) {
                1
            } else {
                2
            }
            callback.onEditGenderCallBack(sex)
            dismiss()
        }
        initWindowCenter()
    }

    /**
     * Receives the chosen code once for each confirm click not rejected as a fast click, just
     * before the dialog closes.
     */
    interface DialogEditGenderCallBack {
        fun onEditGenderCallBack(gender: Int?)// 1：男 2：女
    }
}
