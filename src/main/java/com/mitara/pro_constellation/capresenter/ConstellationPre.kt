/*
 * Sends constellation-related POST requests through EasyHttp and hands each parsed result to the
 * caller's callback. Every method except query_constellation_tag builds its body as a fastjson
 * JSONObject used as a mutable map. It then serializes the map with JSON.toJSONString and posts it
 * via upJson. Each returned subscription is passed to addDisposable, and cancelRequest calls
 * clearDisposable. query_index_data and random_ca_user call clearDisposable before starting, while
 * the other methods add to whatever is already registered.
 */
package com.mitara.pro_constellation.capresenter

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.pets.common.widget.flowtag.TagBean
import com.mitara.pro_constellation.cabean.ConstellationBean
import com.mitara.pro_constellation.cabean.ConstellationIndexBean
import com.mitara.pro_constellation.cabean.ConstellationRandomBean
import com.mitara.pro_constellation.cabean.IndexBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

open class ConstellationPre : UserInfoPre() {
    /**
     * 查询星座
     */
    fun query_constellation(
        pageNum: Int,
        pageSize: Int,
        listCaId: List<Int>,
        requestCallBack: ProgressDialogCallBack<List<ConstellationBean>>,
    ) {
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = pageNum
        map["b"] = pageSize
        map["c"] = CaPreferenceHelper.user_type()
        map["d"] = listCaId
        // The empty anonymous CallBackProxy subclass keeps the ApiResult<List<ConstellationBean>>
        // type at runtime, so EasyHttp can parse the envelope and pass only the inner list to
        // requestCallBack.
        addDisposable(
            EasyHttp.post("u/user/constellatory/list")
                .upJson(JSON.toJSONString(map))
                .execute(
                    object :
                        CallBackProxy<ApiResult<List<ConstellationBean>>, List<ConstellationBean>>(
                            requestCallBack
                        ) {}
                )
        )
    }

    /**
     * 查询星座标签
     */
    fun query_constellation_tag(
        requestCallBack: SimpleCallBack<out List<TagBean>>,
    ) {
        // No body is sent and the user type is appended to the path, so if user_type returns 2 the
        // request goes to u/label/2.
        addDisposable(
            EasyHttp.post("u/label/" + CaPreferenceHelper.user_type())
                .execute(
                    object :
                        CallBackProxy<ApiResult<List<TagBean>>, List<TagBean>>(
                            requestCallBack
                        ) {}
                )
        )
    }

    fun query_index_data(
        pageNum: Int,
        pageSize: Int,
        requestCallBack: ProgressDialogCallBack<List<ConstellationIndexBean>>,
    ) {
        // Runs clearDisposable before registering this request, whereas query_constellation and
        // query_constellation_tag only add to what is already registered.
        clearDisposable()
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = pageNum
        map["b"] = pageSize
        // Here the user type goes under key d, whereas query_constellation puts it under c and
        // uses d for the id list.
        map["d"] = CaPreferenceHelper.user_type()
        addDisposable(
            EasyHttp.post("u/constellatory/index")
                .upJson(JSON.toJSONString(map))
                .execute(
                    object :
                        CallBackProxy<ApiResult<List<ConstellationIndexBean>>, List<ConstellationIndexBean>>(
                            requestCallBack
                        ) {}
                )
        )
    }

    /**
     * 查询更多指数
     */
    fun query_more_index(
        pageNum: Int,
        params: String?,
        url: String?,
        requestCallBack: ProgressDialogCallBack<List<IndexBean>>,
    ) {
        // TextUtils.isEmpty treats null and "" alike; in either case nothing is posted and
        // requestCallBack is never invoked, so the caller gets neither success nor error.
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(url)) {
            return
        }
        // params must be a JSON object string whose keys are all kept while a is overwritten, e.g.
        // params {"a":1,"k":"v"} with pageNum 3 posts a body holding k:"v" and a:3.
        val map: MutableMap<String, Any?> = JSON.parseObject(params)
        map["a"] = pageNum
        addDisposable(
            EasyHttp.post(url)
                .upJson(JSON.toJSONString(map))
                .execute(
                    object : CallBackProxy<ApiResult<List<IndexBean>>, List<IndexBean>>(
                        requestCallBack
                    ) {}
                )
        )
    }

    fun random_ca_user(
        caId: Int,
        requestCallBack: ProgressDialogCallBack<List<ConstellationRandomBean>>,
    ) {
        clearDisposable()
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = caId
        addDisposable(
            EasyHttp.post("u/random/con.do")
                .upJson(JSON.toJSONString(map))
                .execute(
                    object :
                        CallBackProxy<ApiResult<List<ConstellationRandomBean>>, List<ConstellationRandomBean>>(
                            requestCallBack
                        ) {}
                )
        )
    }

    /**
     * Delegates to clearDisposable, the same call query_index_data and random_ca_user make before
     * each of their requests.
     */
    override fun cancelRequest() {
        clearDisposable()
    }
}
