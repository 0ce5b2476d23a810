/*
 * Wraps three posts tied to messaging another user: a content check that returns a CaMsgCheckBean,
 * im_deduction to o/im.do, and im_refuse. Each builds a small JSON body, posts it through EasyHttp
 * and registers the handle with addDisposable, so cancelRequest clears all of them together.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaMsgCheckBean
import com.mitara.pro_constellation.caenums.CaSensitiveEnum
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class SensitivePre : BasePre() {

    fun check(
        otherUserId: Long,
        content: String?,
        number: Int,
        caSensitiveEnum: CaSensitiveEnum,
        requestCallBack: SimpleCallBack<CaMsgCheckBean>
    ) {
        val map = JSONObject()
        map["a"] = CaPreferenceHelper.userId()
        map["b"] = otherUserId
        // With fastjson's default features, a null content is left out of the serialized body
        // rather than written as null.
        map["c"] = content
        map["d"] = number
        // The enum is sent as its value field, not its name or ordinal.
        map["e"] = caSensitiveEnum.value
        addDisposable(
            EasyHttp.post("u/sensitive_word/check.do")
                .upJson(JSON.toJSONString(map))
                .execute(object : CallBackProxy<ApiResult<CaMsgCheckBean>, CaMsgCheckBean>(
                    requestCallBack) {})
        )
    }

    fun im_deduction(
        otherUserId: Long,
        number: Int,
        requestCallBack: SimpleCallBack<Any>
    ) {
        val map = JSONObject()
        // Unlike check, this body leaves out the current user id and sends only the other user's
        // id and number.
        map["a"] = otherUserId
        map["b"] = number
        addDisposable(
            EasyHttp.post("o/im.do")
                .upJson(JSON.toJSONString(map))
                .execute(object : CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
        )
    }

    override fun cancelRequest() {
        clearDisposable()
    }

    fun im_refuse(
        number: Int,
        requestCallBack: SimpleCallBack<Any>
    ) {
        val map = JSONObject()
        map["a"] = number
        addDisposable(
            EasyHttp.post("u/im/refuse.do")
                .upJson(JSON.toJSONString(map))
                .execute(object : CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
        )
    }
}
