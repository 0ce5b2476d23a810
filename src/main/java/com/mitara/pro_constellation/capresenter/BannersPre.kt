/*
 * Requests the banner list for the stored user type, a device type and a display area. The request
 * handle is passed to addDisposable, and cancelRequest then calls clearDisposable.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaBannerBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class BannersPre : BasePre() {
    override fun cancelRequest() {
        clearDisposable()
    }

    /**
     * The user type goes under "a", deviceType under "b" and exhibitionArea under "c".
     */
    fun query_banner(deviceType: Int, exhibitionArea: Int, requestCallBack: SimpleCallBack<out List<CaBannerBean>>) {
        val map = JSONObject()
        map["a"] = CaPreferenceHelper.user_type()
        map["b"] = deviceType
        map["c"] = exhibitionArea

        // addDisposable keeps the handle that execute returns, which is what clearDisposable in
        // cancelRequest acts on.
        addDisposable(
            EasyHttp.post("u/user/index/query_banner")
                .upJson(JSON.toJSONString(map))
                .execute(object :
                    CallBackProxy<ApiResult<MutableList<CaBannerBean>>, MutableList<CaBannerBean>>(requestCallBack) {})
        )
    }

}
