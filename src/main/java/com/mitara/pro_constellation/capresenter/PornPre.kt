/*
 * Posts one request with no JSON body to u/porn/prop.do and delivers the unwrapped CaPropBean to
 * the caller's SimpleCallBack, keeping the subscription through addDisposable so that
 * cancelRequest can clear it.
 */
package com.mitara.pro_constellation.capresenter

import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaPropBean
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class PornPre : BasePre() {
    override fun cancelRequest() {
        clearDisposable()
    }

    fun prop(requestCallBack: SimpleCallBack<out CaPropBean?>) {
        addDisposable(
            EasyHttp.post("u/porn/prop.do")
                .execute(
                    object :
                        CallBackProxy<ApiResult<CaPropBean>, CaPropBean>(
                            requestCallBack
                        ) {})
        )
    }

}
