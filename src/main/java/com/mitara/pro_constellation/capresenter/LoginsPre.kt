/*
 * Posts the login request and passes SMS-code sending to a lazily created SMSPre, with
 * cancelRequest stopping both this presenter's requests and the SMS presenter's.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.login.CaLoginBean
import com.mitara.pro_constellation.camodel.CaLoginModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class LoginsPre : BasePre() {

    private val smsPresenter: SMSPre by lazy { SMSPre() }

    override fun cancelRequest() {
        clearDisposable()
        // Reading the lazy property here creates an SMSPre even when send was never called.
        smsPresenter.cancelRequest()
    }

    fun login(
        caLoginModel: CaLoginModel,
        requestCallBack: ProgressDialogCallBack<out CaLoginBean?>
    ) {
        // The whole CaLoginModel becomes the JSON body, so its serialized fields are exactly what
        // the login call sends.
        val reqJson = JSON.toJSONString(caLoginModel)
        addDisposable(
            EasyHttp.post("u/login/2")
                .upJson(reqJson)
                .execute(
                    object :
                        CallBackProxy<ApiResult<CaLoginBean>, CaLoginBean>(requestCallBack) {})
        )
    }

    fun send(mobilePhone: String, requestCallBack: SimpleCallBack<Any>) {
        smsPresenter.send(mobilePhone, requestCallBack)
    }

}
