/*
 * Fetches payment types, pages of the user's bills and recharge options, and posts a withdrawal,
 * each as an EasyHttp post. In every method a CallBackProxy unwraps the ApiResult data for the
 * caller's callback. Only the bill query sends a JSON body.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaBillBean
import com.mitara.pro_constellation.cabean.PayTypeBean
import com.mitara.pro_constellation.cabean.RechargeBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class BanclePre : BasePre() {
    override fun cancelRequest() {
        clearDisposable()
    }

    /**
     * Takes a SimpleCallBack rather than a ProgressDialogCallBack, and the nullable covariant type
     * lets callers pass a callback for PayTypeBean or PayTypeBean?.
     */
    fun p_type(requestCallBack: SimpleCallBack<out PayTypeBean?>) {
        EasyHttp.post("u/version/p_type.do")
            .execute(object : CallBackProxy<ApiResult<PayTypeBean>, PayTypeBean>(requestCallBack) {})
    }

    /**
     * The page size under "b" is fixed at 10, so callers only choose the page number. "c" takes
     * userId(), not the userIdStr() used by the image and video methods.
     */
    fun query_bill_list(pageNum: Int, requestCallBack: ProgressDialogCallBack<MutableList<CaBillBean>>) {
        val map = JSONObject()
        map["a"] = pageNum
        map["b"] = 10
        map["c"] = CaPreferenceHelper.userId()

        EasyHttp.post("u/user/bill/query_bill_list.do")
            .upJson(JSON.toJSONString(map))
            .execute(object :
                CallBackProxy<ApiResult<MutableList<CaBillBean>>, MutableList<CaBillBean>>(requestCallBack) {})
    }

    fun recharge_config(requestCallBack: ProgressDialogCallBack<out List<RechargeBean>?>) {
        EasyHttp.post("u/user/recharge_config/list.do")
            .execute(object :
                CallBackProxy<ApiResult<MutableList<RechargeBean>>, MutableList<RechargeBean>>(requestCallBack) {})
    }

    /**
     * Posts with no body, so this method supplies no amount or account details of its own.
     */
    fun with_drawal(requestCallBack: ProgressDialogCallBack<out Any?>) {
        EasyHttp.post("u/account/opr/with_drawal.do")
            .execute(object : CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
    }

}
