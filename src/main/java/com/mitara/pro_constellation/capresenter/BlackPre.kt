/*
 * Sends block-list requests for adding a user, removing a user and fetching the blocked users one
 * page at a time. Adding and removing send the current user id string under "a" and the other
 * user's id under "b". The query uses a different layout, in which the numeric user id from
 * userId() goes under "c". Each of the three requests registers its subscription, so cancelRequest
 * disposes of all pending ones.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaBlackBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.model.ApiResult

class BlackPre : BasePre() {
    //u/user/black/add_black.do
    fun add_black(
        otherUserId: Long?,
        requestCallBack: ProgressDialogCallBack<out Any?>
    ) {
        // If otherUserId is null, fastjson's default output omits "b", and the body then carries
        // only the user id.
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] = otherUserId
        addDisposable(
            EasyHttp.post("u/user/black/add_black.do").upJson(JSON.toJSONString(map)).execute(
                object : CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {})
        )
    }

    /**
     * No helper presenter is involved here, so clearing this presenter's own disposables is
     * enough.
     */
    override fun cancelRequest() {
        clearDisposable()
    }

    // u/user/black/cancel_black.do
    fun cancel_black(
        otherUserId: Long?,
        requestCallBack: ProgressDialogCallBack<out Any?>
    ) {
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] = otherUserId
        addDisposable(
            EasyHttp.post("u/user/black/cancel_black.do").upJson(JSON.toJSONString(map)).execute(
                object : CallBackProxy<ApiResult<Any?>, Any?>(requestCallBack) {})
        )
    }

    //u/user/black/query_user_black.do
    fun query_user_black(
        pageNum: Int,
        requestCallBack: ProgressDialogCallBack<out List<CaBlackBean>>
    ) {
        // For pageNum 2 the body is {"a":2,"b":10,"c":<userId()>}; "b" is always 10, and the user
        // id comes from userId() rather than userIdStr().
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = pageNum
        map["b"] = 10
        map["c"] = CaPreferenceHelper.userId()
        addDisposable(
            EasyHttp.post("u/user/black/query_user_black.do").upJson(JSON.toJSONString(map))
                .execute(
                    object : CallBackProxy<ApiResult<MutableList<CaBlackBean>>,
                            MutableList<CaBlackBean>>(requestCallBack) {})
        )
    }

}
