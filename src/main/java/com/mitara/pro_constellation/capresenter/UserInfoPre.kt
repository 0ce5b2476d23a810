/*
 * A presenter that sends the signed-in user's account and profile requests to the server as
 * EasyHttp POST calls. Methods that send a body build it in a fastjson map keyed by single
 * letters, usually with the stored user id from CaPreferenceHelper under "a". Each response goes
 * through a CallBackProxy, which unwraps the ApiResult envelope into the caller's callback. Most
 * methods pass the returned disposable to addDisposable so that cancelRequest can clear them
 * together. written_off and call_finish do not register theirs.
 */
package com.mitara.pro_constellation.capresenter

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.ApplyAuditBean
import com.mitara.pro_constellation.cabean.ApplyAuditUserInfoBean
import com.mitara.pro_constellation.cabean.UserInfoBeanCa
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult

open class UserInfoPre : BasePre() {



    /**
     * Clears what addDisposable collected. Requests whose disposable was never added, as in
     * written_off and call_finish, are outside its reach.
     */
    override fun cancelRequest() {
        clearDisposable()
    }


    /**
     * Sends a POST with no body. The empty anonymous CallBackProxy subclass only fixes the generic
     * types, so the ApiResult envelope is unwrapped to ApplyAuditBean for the callback.
     */
    fun query_apply_status(requestCallBack: SimpleCallBack<ApplyAuditBean>) {
        val httpPost = EasyHttp.post("u/user/video/query_auth_audit_status.do")
        addDisposable(httpPost.execute(object :
                CallBackProxy<ApiResult<ApplyAuditBean>, ApplyAuditBean>(requestCallBack) {

        }))

    }

    fun query_audit_status(requestCallBack: SimpleCallBack<ApplyAuditUserInfoBean>) {
        val httpPost = EasyHttp.post("u/user_info/query_audit_status.do")
        addDisposable(httpPost.execute(object :
                CallBackProxy<ApiResult<ApplyAuditUserInfoBean>, ApplyAuditUserInfoBean>(requestCallBack) {

        }))

    }

    /**
     * state is sent unchecked under "b", next to the stored user id under "a".
     */
    fun set_status(state: Int, requestCallBack: SimpleCallBack<out Any?>) {
        // fastjson's JSONObject implements Map, so it can be typed as MutableMap here and
        // serialised with JSON.toJSONString for upJson.
        val jsonObject: MutableMap<String, Any?> =  JSONObject()
        jsonObject["a"] = CaPreferenceHelper.userId()
        jsonObject["b"] = state
        val httpPost = EasyHttp.post("u/user/set_up_status.do")
                .upJson(JSON.toJSONString(jsonObject))
        addDisposable(httpPost.execute(object :
                CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {

        }))

    }


    /**
     * Unlike the other update calls, the id comes from the caller and not from CaPreferenceHelper.
     */
    fun update_password(id: Long, password: String?, requestCallBack: SimpleCallBack<Any?>) {
        val jsonObject: MutableMap<String, Any?> =  JSONObject()
        jsonObject["a"] = id
        jsonObject["b"] = password
        val httpPost = EasyHttp.post("u/opr/update_password.do")
                .upJson(JSON.toJSONString(jsonObject))
        addDisposable(httpPost.execute(object :
                CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {

        }))

    }


    /**
     * Both values are put into the map as given, without the empty checks that user_info_update
     * applies.
     */
    fun upload_auth_audit_info(portrait: String?,videoUrl: String? , requestCallBack: SimpleCallBack<out Any?>) {
        val jsonObject: MutableMap<String, Any?> =  JSONObject()
        jsonObject["a"] = CaPreferenceHelper.userId()
        jsonObject["b"] = portrait
        jsonObject["c"] = videoUrl
        val httpPost = EasyHttp.post("u/opr/upload_auth_audit_info.do")
                .upJson(JSON.toJSONString(jsonObject))
        addDisposable(httpPost.execute(object :
                CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {

        }))

    }


    /**
     * Partial profile update: only non-null, non-empty strings and a non-null sex go into the
     * body. For example, nickName "" and sex 0 produce a body with just "a" and "e": 0. Note that
     * sex 0 is sent here, while user_info_update_gender skips 0.
     */
    fun user_info_update(nickName: String?, portrait: String?, birthDate: String?, sex: Int?, intro: String?, requestCallBack: SimpleCallBack<out Any?>) {
        val jsonObject: MutableMap<String, Any?> =  JSONObject()
        jsonObject["a"] = CaPreferenceHelper.userId()
        if (nickName != null && !nickName.isEmpty()) {
            jsonObject["b"] = nickName
        }
        if (portrait != null && !portrait.isEmpty()) {
            jsonObject["c"] = portrait
        }
        if (birthDate != null && !birthDate.isEmpty()) {
            jsonObject["d"] = birthDate
        }
        if (sex != null) {
            jsonObject["e"] = sex
        }
        if (intro != null && !intro.isEmpty()) {
            jsonObject["f"] = intro
        }
        val httpPost = EasyHttp.post("u/user_info/update.do")
                .upJson(JSON.toJSONString(jsonObject))
        addDisposable(httpPost.execute(object :
                CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {

        }))

    }

    /**
     * When g is null or 0, no request is sent and requestCallBack is never invoked, so a caller
     * waiting on it gets no result.
     */
    fun user_info_update_ca(g: Int?, requestCallBack: SimpleCallBack<out Any?>) {
        val jsonObject: MutableMap<String, Any?> =  JSONObject()
        jsonObject["a"] = CaPreferenceHelper.userId()
        if (g != null && g != 0) {
            jsonObject["g"] = g
            val httpPost = EasyHttp.post("u/user_info/update.do")
                    .upJson(JSON.toJSONString(jsonObject))
            addDisposable(httpPost.execute(object :
                    CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {

            }))
        }
    }

    /**
     * Same guard as user_info_update_ca: e equal to 0 sends nothing, although user_info_update
     * would send sex 0.
     */
    fun user_info_update_gender(e: Int?, requestCallBack: SimpleCallBack<Any?>) {
        val jsonObject: MutableMap<String, Any?> =  JSONObject()
        jsonObject["a"] = CaPreferenceHelper.userId()
        if (e != null && e != 0) {
            jsonObject["e"] = e
            val httpPost = EasyHttp.post("u/user_info/update.do")
                    .upJson(JSON.toJSONString(jsonObject))
            addDisposable(httpPost.execute(object :
                    CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {

            }))
        }
    }


    /**
     * When h is null or 0, there is no request and no callback.
     */
    fun user_info_update_tag(h: Int?, requestCallBack: SimpleCallBack<Any?>) {
        val jsonObject: MutableMap<String, Any?> =  JSONObject()
        jsonObject["a"] = CaPreferenceHelper.userId()
        if (h != null && h != 0) {
            jsonObject["h"] = h
            val httpPost = EasyHttp.post("u/user_info/update.do")
                    .upJson(JSON.toJSONString(jsonObject))
            addDisposable(httpPost.execute(object :
                    CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {

            }))
        }
    }

    fun written_off(requestCallBack: SimpleCallBack<Any?>) {
        val httpPost = EasyHttp.post("u/user/cancel_account.do")
        // The result of execute is not passed to addDisposable, so cancelRequest does not stop
        // this call.
        httpPost.execute(object :
                CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {

        })

    }

    fun query_user_center(requestCallBack: SimpleCallBack<UserInfoBeanCa>) {
        val httpPost = EasyHttp.post("u/user/query_user_center.do")
        addDisposable(httpPost.execute(object :
                CallBackProxy<ApiResult<UserInfoBeanCa>, UserInfoBeanCa>(requestCallBack) {

        }))

    }


    /**
     * Overload for the same endpoint; Kotlin picks it when the argument is a
     * ProgressDialogCallBack rather than a SimpleCallBack.
     */
    fun query_user_center(requestCallBack: ProgressDialogCallBack<out UserInfoBeanCa?>) {
        val httpPost = EasyHttp.post("u/user/query_user_center.do")
        addDisposable(httpPost.execute(object :
                CallBackProxy<ApiResult<UserInfoBeanCa>, UserInfoBeanCa>(requestCallBack) {

        }))

    }




    fun call_finish(orderId: String?, conversationId: String?) {
        // TextUtils.isEmpty is true for both null and "", so no hang-up request is sent without an
        // order id.
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        val jsonObject: MutableMap<String, Any?> =  JSONObject()
        jsonObject["a"] = orderId
        // A null conversationId is replaced by a fixed placeholder text, so "b" is always present
        // in the body.
        jsonObject["b"] = conversationId ?: "log is null"
        EasyHttp.post("o/handup.do")
                .upJson(JSON.toJSONString(jsonObject))
                .execute(object : CallBackProxy<ApiResult<Any?>, Any?>(object : SimpleCallBack<Any?>() {
                    override fun onError(e: ApiException?) {
                    }

                    override fun onSuccess(t: Any?) {
                    }
                }) {
                })

    }

    fun account_own(requestCallBack: SimpleCallBack<out String?>) {
        val httpPost = EasyHttp.post("u/account/own.do")
        // The callback receives the unwrapped String payload of the ApiResult.
        addDisposable(httpPost.execute(object : CallBackProxy<ApiResult<String>, String>(requestCallBack) {

        }))
    }


}
