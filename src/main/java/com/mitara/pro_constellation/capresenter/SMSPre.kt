/*
 * Requests an SMS to a phone number by posting it under key a, with the reply passed through an
 * ApiResult-unwrapping proxy to the caller's callback.
 */
package com.mitara.pro_constellation.capresenter

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class SMSPre : BasePre() {

    fun send(
        mobilePhone: String?,
        requestCallBack: SimpleCallBack<out Any?>
    ) {
        // A null or empty number returns without sending or calling requestCallBack, which also
        // makes the !! below hold.
        if (TextUtils.isEmpty(mobilePhone)) return
        val map = JSONObject()
        map["a"] = mobilePhone!!

        addDisposable(
            EasyHttp.post(
                "u/sms/send"
            )
                .upJson(JSON.toJSONString(map))
                .execute(object : CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
        )
    }

    override fun cancelRequest() {
        clearDisposable()
    }
}
