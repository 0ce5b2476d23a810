/*
 * Posts call-order requests: creating an order, the parameterless order_3 call, finishing an order
 * and validating one. Each subscription goes to addDisposable so that the clearDisposable call in
 * cancelRequest covers it. Each response is unwrapped from ApiResult by a CallBackProxy before it
 * reaches the caller's callback. The maps are typed to allow null values because the ids passed in
 * are nullable.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CallFinishBean
import com.mitara.pro_constellation.cabean.CallOrderBean
import com.mitara.pro_constellation.caenums.CaCallTypeEnum
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class OrdersPre : BasePre() {
    override fun cancelRequest() {
        clearDisposable()
    }

    fun create(
        otherUserId: Long?, caCallTypeEnum: CaCallTypeEnum,
        requestCallBack: SimpleCallBack<out CallOrderBean?>
    ) {
        val reqMap: MutableMap<String, Any?> = JSONObject()
        reqMap["a"] = CaPreferenceHelper.userId()
        // With fastjson's default settings, a null otherUserId is left out of the JSON body rather
        // than sent as null.
        reqMap["b"] = otherUserId
        reqMap["c"] = caCallTypeEnum.value
        reqMap["d"] = CaPreferenceHelper.user_type()
        addDisposable(
            EasyHttp.post("o/create.do")
                .upJson(JSON.toJSONString(reqMap))
                .execute(
                    object :
                        CallBackProxy<ApiResult<CallOrderBean>, CallOrderBean>(
                            requestCallBack
                        ) {})
        )
    }

    fun order_3(
        requestCallBack: SimpleCallBack<out CallOrderBean?>
    ) {
        addDisposable(
            EasyHttp.post("o/3.do")
                .execute(
                    object :
                        CallBackProxy<ApiResult<CallOrderBean>, CallOrderBean>(
                            requestCallBack
                        ) {})
        )
    }

    fun order_finish(
        orderId: String?, requestCallBack: ProgressDialogCallBack<CallFinishBean>
    ) {
        // This is the same one-key body as valid_order; only the path and the callback differ,
        // with this one taking a ProgressDialogCallBack and a CallFinishBean result.
        val reqMap: MutableMap<String, Any?> = JSONObject()
        reqMap["a"] = orderId
        addDisposable(
            EasyHttp.post("o/finish.do")
                .upJson(JSON.toJSONString(reqMap))
                .execute(
                    object :
                        CallBackProxy<ApiResult<CallFinishBean>, CallFinishBean>(
                            requestCallBack
                        ) {})
        )
    }

    fun valid_order(
        orderId: String?, requestCallBack: SimpleCallBack<out CallOrderBean?>
    ) {
        val reqMap: MutableMap<String, Any?> = JSONObject()
        // A null orderId is dropped by the same fastjson default, which leaves an empty JSON
        // object as the body.
        reqMap["a"] = orderId
        addDisposable(
            EasyHttp.post("o/valid/order.do")
                .upJson(JSON.toJSONString(reqMap))
                .execute(
                    object :
                        CallBackProxy<ApiResult<CallOrderBean>, CallOrderBean>(
                            requestCallBack
                        ) {})
        )
    }
}
