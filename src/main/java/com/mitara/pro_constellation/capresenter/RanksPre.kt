/*
 * Posts JSON bodies for two ranking queries through EasyHttp and passes the unwrapped ApiResult
 * data to the caller's callback. Each request handle goes to addDisposable, and cancelRequest
 * calls clearDisposable, which query_rank_self runs before every send.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaRankBean
import com.mitara.pro_constellation.cabean.CaRankSelfBean
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class RanksPre : BasePre() {

    fun query_rank(
        pageNum: Int,
        rankType: Int,
        requestCallBack: ProgressDialogCallBack<List<CaRankBean>>
    ) {
        val map = JSONObject()
        map["a"] = pageNum
        // Page size is always 10, whatever pageNum is.
        map["b"] = 10
        map["c"] = rankType
        addDisposable(
            EasyHttp.post("u/top")
                .upJson(JSON.toJSONString(map))
                .execute(object : CallBackProxy<ApiResult<List<CaRankBean>>, List<CaRankBean>>(
                    requestCallBack) {})
        )
    }

    fun query_rank_self(
        rankType: Int,
        requestCallBack: SimpleCallBack<CaRankSelfBean>
    ) {
        // Clears everything registered so far, including a pending query_rank, before this request
        // is added.
        cancelRequest()
        val map = JSONObject()
        map["c"] = rankType
        addDisposable(
            EasyHttp.post("u/top/honor")
                .upJson(JSON.toJSONString(map))
                .execute(object : CallBackProxy<ApiResult<CaRankSelfBean>, CaRankSelfBean>(
                    requestCallBack) {})
        )
    }

    override fun cancelRequest() {
        clearDisposable()
    }
}
