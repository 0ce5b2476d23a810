/*
 * Sends account-binding requests (Alipay authorization, bank card, ID card, Alipay unbinding) as
 * JSON POST bodies built in a fastjson JSONObject keyed by single letters, and every method that
 * builds a body puts the stored user id string under "a". Requests with a body register their
 * subscription through addDisposable, so cancelRequest can dispose of them. Verification codes are
 * sent by a lazily created SMSPre, which cancelRequest also cancels. Responses go through an
 * anonymous CallBackProxy that unwraps ApiResult for the caller's callback.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.AppUtils
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaBankBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

/**
 *绑定
 */
class BindPre : BasePre() {
    /**
     * Created on first access; because cancelRequest reads it, cancelling creates an SMSPre even
     * if send was never called.
     */
    private val smsPresenter: SMSPre by lazy { SMSPre() }

    // u/user_alipay/bind_alipay.do
    fun bind_alipay(
        mAuthorizationCode: String?,
        requestCallBack: ProgressDialogCallBack<Any?>
    ) {
        // JSONObject implements Map, so it serves as the mutable body map and is serialized by
        // JSON.toJSONString.
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = CaPreferenceHelper.userIdStr()
        // "b" is fixed at 1 on every call, while the version name and package name are read from
        // the running app each time.
        map["b"] = 1
        map["c"] = AppUtils.getAppVersionName()
        map["d"] = mAuthorizationCode
        map["e"] = AppUtils.getAppPackageName()
        // Registering the subscription lets cancelRequest dispose of it if the screen goes away
        // before the response arrives.
        addDisposable(
            EasyHttp.post("u/user_alipay/bind_alipay.do")
                .upJson(JSON.toJSONString(map))
                .execute(
                    object : CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {})
        )
    }

    // u/opr/user_bank/insert.do
    fun bind_bank(
        bank_img: String?,
        nickname: String?,
        cardNumber: String?,
        bankName: String?,
        bankNumber: String?,
        phoneNumber: String?,
        code: String?,
        requestCallBack: ProgressDialogCallBack<Any?>
    ) {
        // Keys "b" through "h" follow the parameter order; fastjson's default serialization leaves
        // out null-valued entries, so a null argument drops its key from the body.
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] = bank_img
        map["c"] = nickname
        map["d"] = cardNumber
        map["e"] = bankName
        map["f"] = bankNumber
        map["g"] = phoneNumber
        map["h"] = code
        addDisposable(
            EasyHttp.post("u/opr/user_bank/insert.do").upJson(JSON.toJSONString(map))
                .execute(
                    object : CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {})
        )
    }

    // u/opr/user_card/insert.do
    fun bind_card(
        card_img_front: String?,
        card_img_back: String?,
        nickname: String?,
        cardNumber: String?,
        idAddress: String?,
        validity: String?,
        requestCallBack: ProgressDialogCallBack<out Any?>
    ) {
        // Same layout as bind_bank: the user id goes under "a", then the six card fields go under
        // "b" to "g" in parameter order.
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] = card_img_front
        map["c"] = card_img_back
        map["d"] = nickname
        map["e"] = cardNumber
        map["f"] = idAddress
        map["g"] = validity
        addDisposable(
            EasyHttp.post("u/opr/user_card/insert.do")
                .upJson(JSON.toJSONString(map))
                .execute(
                    object : CallBackProxy<ApiResult<Any?>, Any?>(
                        requestCallBack
                    ) {})
        )
    }

    /**
     * Clears this presenter's own subscriptions first, then cancels any code request started
     * through send.
     */
    override fun cancelRequest() {
        clearDisposable()
        smsPresenter.cancelRequest()
    }

    // u/bank/list.do
    fun query_bank_list(
        pageNum: Int,
        requestCallBack: ProgressDialogCallBack<out List<CaBankBean>>
    ) {
        // Posts with no JSON body; the response data is parsed as a mutable list of CaBankBean.
        EasyHttp.post("u/bank/list.do").execute(
            object : CallBackProxy<ApiResult<MutableList<CaBankBean>>, MutableList<CaBankBean>>(
                requestCallBack
            ) {})
    }

    //发送验证码
    fun send(mobilePhone: String?, requestCallBack: SimpleCallBack<out Any?>) {
        // Delegates to the shared SMSPre, so cancelling it is handled by this class's
        // cancelRequest.
        smsPresenter.send(mobilePhone, requestCallBack)
    }

    // u/opr/user_alipay/unbind_alipay.do
    fun unbind_alipay(
        phoneNumber: String?,
        code: String?,
        requestCallBack: ProgressDialogCallBack<out Any?>
    ) {
        // The body carries only the user id, phone number and code under "a", "b" and "c".
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] = phoneNumber
        map["c"] = code
        addDisposable(
            EasyHttp.post("u/opr/user_alipay/unbind_alipay.do")
                .upJson(JSON.toJSONString(map))
                .execute(
                    object : CallBackProxy<ApiResult<Any?>, Any?>(
                        requestCallBack
                    ) {})
        )
    }
}
