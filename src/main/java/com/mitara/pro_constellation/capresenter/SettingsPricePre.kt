/*
 * Loads the price options for a given type and applies one chosen by id, both as JSON posts
 * through EasyHttp tied to the current user. The list call takes a ProgressDialogCallBack and the
 * update a SimpleCallBack, and both register with addDisposable so that cancelRequest can clear
 * them.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.PriceSettingBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class SettingsPricePre : BasePre() {

    fun grade_price_list(
        type: Int,
        requestCallBack: ProgressDialogCallBack<List<PriceSettingBean>>
    ) {
        val map = JSONObject()
        // Key a takes the result of userIdStr, not userId as in the other presenters.
        map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] = type
        addDisposable(
            EasyHttp.post("u/user/grade_price/list.do")
                .upJson(JSON.toJSONString(map))
                .execute(object : CallBackProxy<ApiResult<List<PriceSettingBean>>, List<PriceSettingBean>>(
                    requestCallBack) {})
        )
    }

    fun set_up_price(
        id: Int,
        requestCallBack: SimpleCallBack<Any>
    ) {
        val map = JSONObject()
        map["a"] = CaPreferenceHelper.userIdStr()
        // Only the chosen id is sent, and the price itself is not part of the body.
        map["b"] = id
        addDisposable(
            EasyHttp.post("u/user_info/set_up_price.do")
                .upJson(JSON.toJSONString(map))
                .execute(object : CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
        )
    }

    override fun cancelRequest() {
        clearDisposable()
    }
}
