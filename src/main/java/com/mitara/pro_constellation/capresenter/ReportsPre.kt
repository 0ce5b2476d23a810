/*
 * Sends a report about another user as a JSON post through two add_report overloads. They build
 * the same body and differ only in callback type, SimpleCallBack or ProgressDialogCallBack. The
 * reporting user's id comes from CaPreferenceHelper rather than from the caller.
 */
package com.mitara.pro_constellation.capresenter

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class ReportsPre : BasePre() {
    fun add_report(
        reportType: Int,
        content: String,
        otherUserId: Long, remark:String?,
        requestCallBack: SimpleCallBack<Any>
    ) {
        val map = JSONObject()
        map["a"] = reportType
        map["b"] = content
        // userId() is read on every call, so each report carries whatever id is stored at that
        // moment.
        map["c"] = CaPreferenceHelper.userId()
        map["d"] = otherUserId
        // Key e is left out when remark is null or empty, so the body then carries only keys a to
        // d.
        if(!TextUtils.isEmpty(remark)){
            map["e"] = remark
        }
        addDisposable(
            EasyHttp.post("u/user_report/opr/add_report.do")
                .upJson(JSON.toJSONString(map))
                .execute(object : CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
        )
    }

    override fun cancelRequest() {
        clearDisposable()
    }

    /**
     * Kotlin picks between this overload and the one above by the static type of requestCallBack.
     */
    fun add_report(
        reportType: Int,
        content: String,
        otherUserId: Long, remark:String?,
        requestCallBack: ProgressDialogCallBack<Any>
    ) {
        val map = JSONObject()
        map["a"] = reportType
        map["b"] = content
        map["c"] = CaPreferenceHelper.userId()
        map["d"] = otherUserId
        if(!TextUtils.isEmpty(remark)){
            map["e"] = remark
        }
        addDisposable(
            EasyHttp.post("u/user_report/opr/add_report.do")
                .upJson(JSON.toJSONString(map))
                .execute(object : CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
        )
    }
}
