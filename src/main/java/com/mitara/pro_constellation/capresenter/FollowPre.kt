/*
 * Posts follow-related requests: two paged list queries and two follow toggles. Each request is
 * registered through addDisposable and unwrapped from ApiResult by an anonymous CallBackProxy
 * subclass before reaching the caller. The list queries build identical bodies and differ only in
 * endpoint path. The toggles send the current user id and the other user's id. cancelRequest calls
 * clearDisposable.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.AppUtils
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaFollowBean
import com.mitara.pro_constellation.caconfig.CaSPConfig
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.model.ApiResult

class FollowPre : BasePre() {
    /**
     * 查询关注列表
     */
    fun query_user_follow(
        pageNum: Int,
        requestCallBack: ProgressDialogCallBack<List<CaFollowBean>>,
    ) {
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = pageNum
        // Page size is fixed at 10 regardless of the caller; only pageNum varies between calls.
        map["b"] = 10
        map["c"] = CaPreferenceHelper.userId()
        map["d"] = "1"
        // Channel, app version name and a fixed package string travel with the request, and
        // query_user_fan sends the same three values.
        map["e"] = CaSPConfig.CHANNEL
        map["f"] = AppUtils.getAppVersionName()
        map["g"] = "com.mitara.pro_constellation"
        addDisposable(
            EasyHttp.post("u/user/index/query_user_follow.do")
                .upJson(JSON.toJSONString(map))
                .execute(
                    object :
                        CallBackProxy<ApiResult<List<CaFollowBean>>, List<CaFollowBean>>(
                            requestCallBack
                        ) {}
                )
        )
    }

    /**
     * 查询粉丝列表
     */
    fun query_user_fan(
        pageNum: Int,
        requestCallBack: ProgressDialogCallBack<List<CaFollowBean>>,
    ) {
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = pageNum
        // Same body as query_user_follow, so a change to either list's parameters has to be made
        // in both places to keep them aligned.
        map["b"] = 10
        map["c"] = CaPreferenceHelper.userId()
        map["d"] = "1"
        map["e"] = CaSPConfig.CHANNEL
        map["f"] = AppUtils.getAppVersionName()
        map["g"] = "com.mitara.pro_constellation"
        addDisposable(
            EasyHttp.post("u/user/follow/query_user_fan.do")
                .upJson(JSON.toJSONString(map))
                .execute(
                    object :
                        CallBackProxy<ApiResult<List<CaFollowBean>>, List<CaFollowBean>>(
                            requestCallBack
                        ) {}
                )
        )
    }

    /**
     * 关注
     */
    fun add_follow(
        otherUserId: Long?,
        requestCallBack: ProgressDialogCallBack<Any>,
    ) {
        val map: MutableMap<String, Any?> = JSONObject()
        // Uses userIdStr here where the list queries use userId.
        map["a"] = CaPreferenceHelper.userIdStr()
        // fastjson omits null map values by default, so a null otherUserId leaves key b out of the
        // body instead of sending null.
        map["b"] = otherUserId
        addDisposable(
            EasyHttp.post("u/user/follow/add_follow.do")
                .upJson(JSON.toJSONString(map)).execute(
                    object :
                        CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {}
                )
        )
    }

    /**
     * 取消关注
     */
    fun cancel_follow(otherUserId: Long?, requestCallBack: ProgressDialogCallBack<Any>) {
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] = otherUserId
        addDisposable(
            EasyHttp.post("u/user/follow/cancel_follow.do")
                .upJson(JSON.toJSONString(map))
                .execute(object :
                    CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
        )
    }

    override fun cancelRequest() {
        clearDisposable()
    }
}
