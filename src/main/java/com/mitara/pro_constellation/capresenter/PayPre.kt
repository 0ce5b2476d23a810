/*
 * Posts three signing requests and returns each response as a CaAlipayModel to the caller's
 * ProgressDialogCallBack, through a CallBackProxy that strips the ApiResult wrapper. Every
 * subscription is passed to addDisposable, and cancelRequest clears them together through
 * clearDisposable.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.AppUtils
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.camodel.CaAlipayModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.model.ApiResult

class PayPre : BasePre() {

    /**绑定支付宝账号*/
    fun bind_query_alipay_sign(requestCallBack: ProgressDialogCallBack<CaAlipayModel>) {
        // Unlike query_alipay_sign, this body carries no user id or caller-supplied id, only the
        // constant "1", the version name and the package name.
        val reqMap: MutableMap<String, Any> = JSONObject()
        reqMap["a"] = "1"
        reqMap["b"] = AppUtils.getAppVersionName()
        reqMap["c"] = AppUtils.getAppPackageName()
        addDisposable(
            EasyHttp.post("u/user/user_alipay/query_alipay_sign.do")
                .upJson(JSON.toJSONString(reqMap))
                .execute(
                    object :
                        CallBackProxy<ApiResult<CaAlipayModel>, CaAlipayModel>(
                            requestCallBack
                        ) {})
        )
    }

    override fun cancelRequest() {
        clearDisposable()
    }

    /**
     * The keys differ from bind_query_alipay_sign: here the version moves to "c" and the constant
     * "1" to "d", so the two maps are not interchangeable.
     */
    fun query_alipay_sign(id: Int, requestCallBack: ProgressDialogCallBack<CaAlipayModel>) {
        val reqMap: MutableMap<String, Any> = JSONObject()
        reqMap["a"] = CaPreferenceHelper.userIdStr()
        reqMap["b"] = id
        reqMap["c"] = AppUtils.getAppVersionName()
        reqMap["d"] = "1"
        reqMap["e"] = AppUtils.getAppPackageName()
        addDisposable(
            EasyHttp.post("u/user/sign/query_alipay_sign_app.do")
                .upJson(JSON.toJSONString(reqMap))
                .execute(object :
                    CallBackProxy<ApiResult<CaAlipayModel>, CaAlipayModel>(
                        requestCallBack
                    ) {})
        )
    }

    fun sand_sign(id: Int, requestCallBack: ProgressDialogCallBack<CaAlipayModel>) {
        // Only the id is sent, with no version, package or user fields, in contrast with the other
        // two methods.
        val reqMap: MutableMap<String, Any> = JSONObject()
        reqMap["a"] = id
        addDisposable(
            EasyHttp.post("u/sand/sign.do")
                .upJson(JSON.toJSONString(reqMap))
                .execute(object :
                    CallBackProxy<ApiResult<CaAlipayModel>, CaAlipayModel>(
                        requestCallBack
                    ) {})
        )
    }

}
