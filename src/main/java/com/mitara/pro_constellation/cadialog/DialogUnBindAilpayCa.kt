/*
 * Shows a dialog that unbinds an Alipay account after verifying an SMS code sent to phoneNumber.
 * The get-code button checks the number and asks BindPre to send a code. On success the button is
 * passed to a countdown timer. The confirm button reads the typed code into smsCode and calls
 * unbind_alipay. That call runs under the supplied progress dialog and, on success, notifies
 * callBack and dismisses. smsCode must be assigned by the confirm handler before unbind_alipay
 * reads it.
 */
package com.mitara.pro_constellation.cadialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.capresenter.BindPre
import com.mitara.pro_constellation.cautils.CaStringUtils
import com.mitara.pro_constellation.cautils.CodeTimerUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

import java.util.concurrent.TimeUnit

/**
 * Describe: 解绑支付宝
 */
class DialogUnBindAilpayCa(
        context: Context,var phoneNumber:String?,
       var mProgressDialog : IProgressDialog,
       var callBack: UnbindCallBack?

) : CaBaseDialog(context,R.style.MyDialog){

    /**
     * Lateinit, assigned only in the confirm handler right before unbind_alipay uses it; reading
     * it earlier throws.
     */
    lateinit var smsCode:String

    private val bindPresenter by lazy { BindPre() }

    interface UnbindCallBack{
        fun callBack()
    }

    init {
        initView(context)
    }

    @SuppressLint("CheckResult")

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.ca_dialog_edit_unbind_aiplay,null))

        // The title shows the number as returned by CaStringUtils.phoneCover, not the raw value.
        findViewById<TextView>(R.id.tv_tips_title).text = "验证码发送至${CaStringUtils.phoneCover(phoneNumber)}"

        // throttleFirst lets only the first tap in each one-second window through, so rapid taps
        // send one request.
        RxView.clicks(findViewById<TextView>(R.id.tv_get_code)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_code))
            if(TextUtils.isEmpty(phoneNumber)){
              ToastUtils.showShort(StringUtils.getString(R.string.ca_input_phone_number))
            }else if (phoneNumber?.length==11){
                bindPresenter.send(phoneNumber,  object : SimpleCallBack<Any>() {
                    override fun onError(e: ApiException?) {
                        // Only error codes 20008 and 20009 produce a toast; other send failures
                        // are silent.
                        if (e?.code == 20008 || e?.code == 20009) {
                            ThreadUtils.runOnUiThread { ToastUtils.showShort("${e?.message}") }
                        }
                    }
                    override fun onSuccess(data: Any?) {
                        // On success, the get-code view is passed to
                        // CodeTimerUtils.bindPhoneTimer.
                        CodeTimerUtils.bindPhoneTimer(findViewById<TextView>(R.id.tv_get_code))
                    }
                })
            }else{
              ToastUtils.showShort(StringUtils.getString(R.string.ca_input_correct_phone_number))
            }
        }

        findViewById<Button>(R.id.bt_close).setOnClickListener {
            dismiss()
        }

        RxView.clicks(findViewById<Button>(R.id.bt_confirm)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            smsCode = findViewById<EditText>(R.id.et_code).text.toString()
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.showShort("请填写短信验证码")
            } else if (smsCode.length == 6) {
                unbind_alipay()
            } else {
                ToastUtils.showShort(StringUtils.getString(R.string.ca_input_correct_code))
            }
        }

        initWindowCenter()
    }

    private fun unbind_alipay() {
        // The request runs with mProgressDialog passed to ProgressDialogCallBack along with two
        // false flags.
        bindPresenter.unbind_alipay(phoneNumber, smsCode,object : ProgressDialogCallBack<Any>(mProgressDialog, false, false) {
             override fun onSuccess(response: Any) {
                 // The toast, the callback and dismiss touch the UI, so they are posted to the
                 // main thread.
                 ThreadUtils.runOnUiThread {
                     ToastUtils.showShort("解绑成功")
                     callBack?.callBack()
                     dismiss()
                 }
             }
             override fun onError(e: ApiException) {
                 // The base handler runs first, then the server message is shown and the dialog
                 // stays open for another try.
                 super.onError(e)
                 ThreadUtils.runOnUiThread {
                     ToastUtils.showShort("${e.message}")
                 }
             }
         })
    }
}
