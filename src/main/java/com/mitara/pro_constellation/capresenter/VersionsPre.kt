/*
 * Posts a version check to u/version/check_version with a fixed "1", the channel and the app's
 * package name. The CaVersionBean unwrapped from ApiResult is delivered to a SimpleCallBack.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.AppUtils
import com.mitara.pro_constellation.cabean.CaVersionBean
import com.mitara.pro_constellation.caconfig.CaSPConfig
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class VersionsPre : UserInfoPre() {
    /**
     * Runs UserInfoPre's cancellation first, then calls clearDisposable for this presenter.
     */
    override fun cancelRequest() {
        super.cancelRequest()
        clearDisposable()
    }

    fun check_version(requestCallBack: SimpleCallBack<CaVersionBean>) {
        val map = JSONObject()
        map["a"] = "1"
        map["b"] = CaSPConfig.CHANNEL
        map["c"] = AppUtils.getAppPackageName()
        EasyHttp.post("u/version/check_version")
            .upJson(JSON.toJSONString(map))
            .execute(object : CallBackProxy<ApiResult<CaVersionBean>, CaVersionBean>(requestCallBack) {})
    }

}
