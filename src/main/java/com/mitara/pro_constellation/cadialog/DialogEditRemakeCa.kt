/*
 * Shows a dialog for editing a remark and returns the text through DialogEditRemakeCallBack. It
 * takes no starting value, so the field opens as the layout defines it apart from the hint set
 * below. Confirm either passes the trimmed text on and closes, or keeps the dialog open with a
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
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cautils.CaStringUtils

class DialogEditRemakeCa(context: Context, var callback: DialogEditRemakeCallBack) : CaBaseDialog(context, R.style.MyNewAlertDialog) {
    lateinit var view: View

    init {
        initView(context)
    }

    interface DialogEditRemakeCallBack {
        fun onEditRemakeCallBack(remake: String?)
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.ca_dialog_edit_remake, null)
        setContentView(view)
        // The title, the hint and the empty-input toast are literal strings in code, whereas the
        // sibling dialogs take theirs from resources or from the caller.
        findViewById<TextView>(R.id.tv_tips_title).text = "修改主播备注"
        findViewById<EditText>(R.id.et_content).hint = "请输入主播备注"
        findViewById<Button>(R.id.bt_close).setOnClickListener { //关闭
            dismiss()
        }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!FastClickUtil.isFastClick()) {
                    val remake = findViewById<EditText>(R.id.et_content).text.toString().trim()
                    // Emptiness is judged on the replaceAllStr result, while the trimmed input is
                    // what the callback receives.
                    if (!TextUtils.isEmpty(CaStringUtils.replaceAllStr(remake))) {
                        callback.onEditRemakeCallBack(remake)
                        dismiss()
                    } else {
                        ToastUtils.showShort("请输入主播备注")
                    }

                }
            }
        })

        initWindowCenter()
    }
}
