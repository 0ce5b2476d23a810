/*
 * Builds paged JSON requests for the index lists and a user search, posts them with EasyHttp, and
 * registers each subscription through addDisposable so that the clearDisposable call in
 * cancelRequest covers them. Each method fills a fastjson JSONObject used as a map under
 * single-letter keys and serializes it as the body. The response comes back through a
 * CallBackProxy that unwraps ApiResult into the list the caller's callback expects.
 */
package com.mitara.pro_constellation.capresenter

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.AppUtils
import com.mitara.pro_constellation.cabean.IndexBean
import com.mitara.pro_constellation.cabean.comm.CaBaseUserInfo
import com.mitara.pro_constellation.caconfig.CaSPConfig
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.model.ApiResult

class IndexPre : ConstellationPre() {
    override fun cancelRequest() {
        clearDisposable()
    }

    fun query_user_active(pageNum: Int, requestCallBack: ProgressDialogCallBack<List<IndexBean>>) {
        val reqMap: MutableMap<String, Any> = JSONObject()
        reqMap["a"] = pageNum
        // Page size is fixed at 10 here, whereas query_user_custom takes it from the caller.
        reqMap["b"] = 10
        reqMap["c"] = CaPreferenceHelper.user_type()
        reqMap["d"] = "1"
        reqMap["e"] = CaSPConfig.CHANNEL
        reqMap["f"] = AppUtils.getAppVersionName()
        // This is a fixed literal; PayPre instead reads the package name from AppUtils.
        reqMap["g"] = "com.mitara.pro_constellation"
        addDisposable(
            EasyHttp.post("u/user/index/query_user_active")
                .upJson(JSON.toJSONString(reqMap))
                .execute(object : CallBackProxy<ApiResult<List<IndexBean>>, List<IndexBean>>(requestCallBack) {})
        )
    }

    fun query_user_custom(pageNum: Int, pageSize: Int, tabId: Int, requestCallBack: ProgressDialogCallBack<List<IndexBean>>) {
        val reqMap: MutableMap<String, Any> = JSONObject()
        reqMap["a"] = pageNum
        reqMap["b"] = pageSize
        // Putting tabId at "c" shifts every later key one letter compared with query_user_active,
        // so the two maps cannot share key assignments.
        reqMap["c"] = tabId
        reqMap["d"] = CaPreferenceHelper.user_type()
        reqMap["e"] = "1"
        reqMap["f"] = CaSPConfig.CHANNEL
        reqMap["g"] = AppUtils.getAppVersionName()
        reqMap["h"] = "com.mitara.pro_constellation"
        addDisposable(
            EasyHttp.post("u/user/index/query_user_custom")
                .upJson(JSON.toJSONString(reqMap))
                .execute(object : CallBackProxy<ApiResult<List<IndexBean>>, List<IndexBean>>(requestCallBack) {})
        )
    }

    fun search_user(pageNum: Int, content: String?, requestCallBack: ProgressDialogCallBack<List<CaBaseUserInfo>>) {
        // TextUtils.isEmpty is true for both null and "", and in that case nothing is posted and
        // requestCallBack is never called; the check also keeps the content!! below from throwing.
        if (TextUtils.isEmpty(content))
            return
        val reqMap: MutableMap<String, Any> = JSONObject()
        reqMap["a"] = pageNum
        reqMap["b"] = 10
        reqMap["c"] = content!!
        addDisposable(
            EasyHttp.post("u/user/search_user")
                .upJson(JSON.toJSONString(reqMap))
                .execute(object : CallBackProxy<ApiResult<List<CaBaseUserInfo>>, List<CaBaseUserInfo>>(requestCallBack) {})
        )
    }
}
