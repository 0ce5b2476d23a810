/*
 * Sends requests about another user's profile: gifts, images, videos, the profile itself, and a
 * follow note. Each method fills a fastjson JSONObject with single-letter keys, posts it as JSON
 * through EasyHttp, and passes the reply to a CallBackProxy that unwraps ApiResult for the
 * caller's callback. The current user's id is read from CaPreferenceHelper on every call.
 */
package com.mitara.pro_constellation.capresenter

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.AppUtils
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaProfileGiftBean
import com.mitara.pro_constellation.cabean.CaResourcesBean
import com.mitara.pro_constellation.cabean.UserInfoBean
import com.mitara.pro_constellation.caconfig.CaSPConfig
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.model.ApiResult

class UserPre : BasePre() {



    /**
     * Cancellation is left entirely to BasePre's clearDisposable.
     */
    override fun cancelRequest() {
        clearDisposable()
    }

    /**
     * 他人主页礼物列表
     */
    fun query_gift_list( profileUserId: Long, pageNum: Int, pageSize: Int, requestCallBack: ProgressDialogCallBack<List<CaProfileGiftBean>>) {
        // The paging values are sent exactly as given, with no range check here. For example,
        // pageNum 2 and pageSize 20 go out under "a" and "b".
        val map = JSONObject()
        map["a"] = pageNum
        map["b"] = pageSize
        // The viewer's id is added only when CaPreferenceHelper returns a non-empty string.
        // Without one, the body has no key "c".
        if (!TextUtils.isEmpty(CaPreferenceHelper.userIdStr()))
            map["c"] = CaPreferenceHelper.userIdStr()
        map["d"] = profileUserId
        EasyHttp.post("u/user/profile/query_gratuity_list")
                .upJson(JSON.toJSONString(map))
                .execute(object : CallBackProxy<ApiResult<List<CaProfileGiftBean>>, List<CaProfileGiftBean>>(requestCallBack) {})
    }

    /**
     * 他人图片列表
     */
    fun query_user_images(otherUserId:Long?,requestCallBack: ProgressDialogCallBack<List<CaResourcesBean>>) {
        val map = JSONObject()
        if (!TextUtils.isEmpty(CaPreferenceHelper.userIdStr()))
            map["a"] = CaPreferenceHelper.userIdStr()
        // otherUserId may be null. By default fastjson leaves null map entries out of the JSON, so
        // "b" is then missing from the body.
        map["b"] = otherUserId
        EasyHttp.post("u/user/profile/query_user_images")
            .upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<List<CaResourcesBean>>, List<CaResourcesBean>>(requestCallBack) {})
    }

    /**
     * 他人主页
     */
    fun query_user_profile(otherUserId:Long?,requestCallBack: ProgressDialogCallBack<UserInfoBean>) {
        val map = JSONObject()
        if (!TextUtils.isEmpty(CaPreferenceHelper.userIdStr()))
            map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] = otherUserId
        // Besides the ids, this request also carries a fixed "1", the channel, the app's version
        // name and a hard-coded package name.
        map["c"] = "1"
        map["d"] = CaSPConfig.CHANNEL
        map["e"] = AppUtils.getAppVersionName()
        map["f"] = "com.mitara.pro_constellation"
        EasyHttp.post("u/user/profile/query_user_profile")
            .upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<UserInfoBean>, UserInfoBean>(requestCallBack) {})
    }

    /**
     * 他人视频列表
     */
    fun query_user_videos(otherUserId:Long?,requestCallBack: ProgressDialogCallBack<List<CaResourcesBean>>) {
        val map = JSONObject()
        if (!TextUtils.isEmpty(CaPreferenceHelper.userIdStr()))
            map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] = otherUserId
        EasyHttp.post("u/user/profile/query_user_videos")
            .upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<List<CaResourcesBean>>, List<CaResourcesBean>>(requestCallBack) {})
    }

    fun update_note(otherUserId:Long?,remake:String?,requestCallBack: ProgressDialogCallBack<out Any?>) {
        val map = JSONObject()
        // Unlike the query methods, this one puts the user id in without checking that it is
        // non-empty.
        map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] = otherUserId
        map["c"] = remake
        // The result is typed only as Any, so the caller gets the unwrapped data with no specific
        // bean type.
        EasyHttp.post("u/opr/follow/update_note.do")
            .upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
    }

}
