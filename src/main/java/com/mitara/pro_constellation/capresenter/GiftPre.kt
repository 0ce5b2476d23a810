/*
 * Posts gift and account requests: sending a gratuity, fetching the gift list and reading account
 * info, each registered through addDisposable. gratuity and query_account_info unwrap ApiResult
 * through an anonymous CallBackProxy subclass, while gratuity_list hands its callback a
 * CacheResult directly.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.AccountToBean
import com.mitara.pro_constellation.cabean.CaGiftBean
import com.mitara.pro_constellation.cabean.CaSendGiftBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.cache.converter.SerializableDiskConverter
import com.zhouyou.http.cache.model.CacheMode
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class GiftPre : BasePre() {
    /**
     * 打赏
     * @param otherUserId 打赏对应的用户id
     */
    fun gratuity(
        otherUserId: String?,
        orderId: String?,
        type: Int,
        id: Int,
        num: Int,
        requestCallBack: SimpleCallBack<CaSendGiftBean>,
    ) {
        val map: MutableMap<String, Any?> = JSONObject()
        map["a"] = CaPreferenceHelper.userId()
        map["b"] = otherUserId
        // Key c is added only for a non-null orderId, so an absent order leaves c out of the body
        // rather than sending null.
        if (orderId != null) {
            map["c"] = orderId
        }
        map["d"] = type
        map["e"] = id
        map["f"] = num
        addDisposable(
            EasyHttp.post("o/gratuity.do")
                .upJson(JSON.toJSONString(map))
                .execute(object :
                    CallBackProxy<ApiResult<CaSendGiftBean>, CaSendGiftBean>(requestCallBack) {})
        )
    }

    /**
     * 查询礼物列表
     */
    fun gratuity_list(
        requestCallBack: SimpleCallBack<CacheResult<List<CaGiftBean>>>,
    ) {
        addDisposable(
            EasyHttp.post("o/gratuity/list.do")
                .readTimeOut(30000)//局部定义读超时
                .cacheMode(CacheMode.NO_CACHE)
                .cacheKey("gratuity")
                .retryCount(3)
                .cacheTime(60 * 60 * 2)
                .cacheDiskConverter(SerializableDiskConverter())
                .timeStamp(true)
                .execute(requestCallBack)
        )
    }

    fun query_account_info(
        requestCallBack: SimpleCallBack<AccountToBean>,
    ) {
        addDisposable(
            EasyHttp.post("u/user/account/query_account_info.do")
                .execute(object :
                    CallBackProxy<ApiResult<AccountToBean>, AccountToBean>(requestCallBack) {})
        )
    }

    override fun cancelRequest() {
        clearDisposable()
    }
}
