/*
 * Shows a one-field dialog for editing a personal introduction and hands the accepted text to the
 * caller through DialogEditSignCallBack. The view is built in the constructor, so the caller only
 * has to show the dialog. A non-empty starting text is placed in the field for re-editing. Confirm
 * passes the trimmed text on and closes, while input judged empty keeps the dialog open with a
 * toast.
 */
package com.mitara.pro_constellation.cadialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cautils.CaStringUtils

class DialogEditIntroCa(context: Context, var info: String?, var callback: DialogEditSignCallBack) : CaBaseDialog(context, R.style.MyNewAlertDialog) {
    lateinit var view: View

    init {
        initView(context)
    }

    interface DialogEditSignCallBack {
        fun onEditSignCallBack(content: String?)
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.ca_dialog_edit_intro, null)
        setContentView(view)
        // Prefilling also puts the cursor after the text; for example, info "hello" gives
        // selection 5.
        if (!TextUtils.isEmpty(info)) {//不为空时处理重新编辑的时候,再次编辑;为空时即第一次编辑情况
            findViewById<EditText>(R.id.et_content).setText(info.toString())
            findViewById<EditText>(R.id.et_content).setSelection(info?.length ?: 0)
        }
        findViewById<Button>(R.id.bt_close).setOnClickListener { //关闭
            dismiss()
        }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!FastClickUtil.isFastClick()) {
                    val sign = findViewById<EditText>(R.id.et_content).text.toString().trim()
                    // Emptiness is judged on the result of CaStringUtils.replaceAllStr, but the
                    // callback receives the trimmed text itself, and taps that FastClickUtil
                    // reports as fast are ignored.
                    if (!TextUtils.isEmpty(CaStringUtils.replaceAllStr(sign))) {
                        callback.onEditSignCallBack(sign)
                        dismiss()
                    } else {
                        ToastUtils.showShort(StringUtils.getString(R.string.ca_input_introduce_oneself))//请输入个人简介
                    }

                }
            }
        })


        initWindowCenter()
    }
}
