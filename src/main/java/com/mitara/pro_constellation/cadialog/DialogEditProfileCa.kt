/*
 * Shows a dialog for editing a nickname, titled by the caller's tips text, and returns an accepted
 * value through DialogEditProfileCallBack. The view is built in the constructor, and an existing
 * nickname is prefilled with the cursor at its end. Confirm validates the input before calling
 * back and closing. Rejected input leaves the dialog open with a toast: the tips text when the
 * field counts as empty, a length message otherwise.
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
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cautils.CaStringUtils

class DialogEditProfileCa(context: Context, var nickname: String?,var tips:String?, var callback: DialogEditProfileCallBack) : CaBaseDialog(context, R.style.MyNewAlertDialog) {
    lateinit var view: View

    init {
        initView(context)
    }

    interface DialogEditProfileCallBack {
        fun onProfileCallBack(content: String?)
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.ca_dialog_edit_profile, null)
        setContentView(view)
        // A null tips becomes the text "null" through toString, both here and in the empty-input
        // toast.
        findViewById<TextView>(R.id.tv_tips_title).text=tips.toString()
        if (!TextUtils.isEmpty(nickname)) {//不为空时处理重新编辑的时候,再次编辑;为空时即第一次编辑情况
            findViewById<EditText>(R.id.et_content).setText(nickname.toString())
            findViewById<EditText>(R.id.et_content).setSelection(nickname?.length ?: 0)
        }
        findViewById<Button>(R.id.bt_close).setOnClickListener { //关闭
            dismiss()
        }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!FastClickUtil.isFastClick()) {
                    val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                    if (!TextUtils.isEmpty(CaStringUtils.replaceAllStr(content))) {
                        //2-12位
                        if (content.length in 2..12) {
                            callback.onProfileCallBack(content)
                            dismiss()
                        } else {
                            ToastUtils.showShort(StringUtils.getString(R.string.ca_input_nickname_filter))
                        }
                    } else {
                        ToastUtils.showShort(tips.toString())
                    }
                }
            }
        })

        initWindowCenter()
    }
}
