/*
 * Shows a password entry dialog whose title comes from tips and reports the outcome through
 * DialogEditPwdCallBack. Closing reports null, stores false under sp_login_uppwd in the SPUtils
 * file of the same name, then dismisses. Confirm checks the trimmed input for emptiness and for a
 * length of 8 to 16. A valid password is passed on without a dismiss here, so the dialog stays
 * shown after a valid confirm.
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
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cautils.CaStringUtils

class DialogEditPwdCa(context: Context, var tips:String?, var callback: DialogEditPwdCallBack) : CaBaseDialog(context, R.style.MyNewAlertDialog) {
    lateinit var view: View

    init {
        initView(context)
    }

    interface DialogEditPwdCallBack {
        fun onEditPwdCallBack(pwd: String?)
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.ca_dialog_edit_pwd, null)
        setContentView(view)
        findViewById<TextView>(R.id.tv_tips_title).text=tips.toString()
        findViewById<Button>(R.id.bt_close).setOnClickListener { //关闭
            // The callback receives null before the preference write and the dismiss, so it runs
            // while the dialog is still showing.
            callback.onEditPwdCallBack(null)//密码置空
            SPUtils.getInstance("sp_login_uppwd").put("sp_login_uppwd", false)
            dismiss()
        }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!FastClickUtil.isFastClick()) {
                    val pwd = findViewById<EditText>(R.id.et_pwd).text.toString().trim()
                    if (!TextUtils.isEmpty(CaStringUtils.replaceAllStr(pwd))) {
                        //8-16位
                        if (pwd.length in 8..16) {
                            callback.onEditPwdCallBack(pwd)
                        } else {
                            ToastUtils.showShort(StringUtils.getString(R.string.ca_input_pwd_filter))//密码输入最少8位，最多16位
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
