/*
 * Shows a centered dialog with a date wheel and hands the chosen day back as text. The constructor
 * stores the tips flag and callback, then builds the view. The flag decides whether the title
 * shows and which date range the picker allows. Confirm formats the selected day, passes it to the
 * callback and closes the dialog.
 */
package com.mitara.pro_constellation.cadialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.R
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.android.synthetic.main.ca_dialog_picker_time.*
import top.defaults.view.DateTimePickerView

class DialogPickerTimeCa(context: Context, isTips:Boolean, callback: DialogPickerTimeCallBack?) : CaBaseDialog(context, R.style.MyNewAlertDialog) {

    var isTips: Boolean = false
    var callback: DialogPickerTimeCallBack? = null
    private var view: View? = null
    private var dateString: String? = null

    /**
     * Runs after the property initializers above, so isTips and callback are already set when
     * initView reads them; placed above those declarations, they would be reset to false and null.
     */
    init {
        this.isTips = isTips
        this.callback = callback

        initView(context)
    }

    /**
     * Calendar.MONTH is zero-based, so a MONTH of 2 with day 5 prints as -03-05; a null calendar
     * gives null, which confirm treats as nothing to pass on.
     */
    private fun getDateString(date: Calendar?): String? {
        return if (date != null) {
            val year = date.get(Calendar.YEAR)
            val month = date.get(Calendar.MONTH)
            val day = date.get(Calendar.DAY_OF_MONTH)
            String.format(
                "%d-%02d-%02d",
                year,
                month + 1,
                day
            )
        } else {
            null
        }
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.ca_dialog_picker_time, null)
        setContentView(view!!)

        if (isTips == false) {
            val mTitleTv: TextView = findViewById(R.id.tv_tips_title)
            mTitleTv.visibility = View.GONE
        }

        val now = Calendar.getInstance()
        val year = now[Calendar.YEAR]
        val month = now[Calendar.MONTH]
        val day = now[Calendar.DATE]

        // Without tips the range runs from today to the same day 99 years ahead; with tips it
        // spans 80 to 18 years back, and the latest allowed day is preselected.
        if (isTips==false){
            datePickerView.setStartDate(GregorianCalendar(year, month, day))
            datePickerView.selectedDate = GregorianCalendar(year, month, day)
            datePickerView.setEndDate(GregorianCalendar(year + 99, month, day))
        } else {
            datePickerView.setStartDate(GregorianCalendar(year - 80, month, day))
            datePickerView.selectedDate = GregorianCalendar(year - 18, month, day)
            datePickerView.setEndDate(GregorianCalendar(year - 18, month, day))
        }


        findViewById<Button>(R.id.bt_close).setOnClickListener{
            dismiss()
        }

        findViewById<Button>(R.id.bt_confirm).setOnClickListener{
            // A tap that FastClickUtil flags is ignored and leaves the dialog open.
            if (!FastClickUtil.isFastClick()) {
                dateString = getDateString(datePickerView.selectedDate)
                if (!TextUtils.isEmpty(dateString)) {

                    if (callback != null) {
                        callback!!.onPickerTimeCallBack(dateString!!)
                    }
                }
                // Closes after every accepted tap, even when the callback was skipped.
                dismiss()
            }
        }

        initWindowCenter()

    }

    interface DialogPickerTimeCallBack {
        fun onPickerTimeCallBack(content: String)
    }

}
