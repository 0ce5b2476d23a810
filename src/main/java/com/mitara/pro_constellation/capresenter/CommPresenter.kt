/*
 * Requests an STS token from u/ali/sts.do with no body, hands the parsed CaTokenBean to the
 * caller, and registers the request so cancelRequest can dispose of it.
 */
package com.mitara.pro_constellation.capresenter

import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.comm.CaTokenBean
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.model.ApiResult

class CommPresenter : BasePre() {
    override fun cancelRequest() {
        clearDisposable()
    }

    //获取sts token
    fun getSTSToken(requestCallBack: SimpleCallBack<out CaTokenBean?>) {
        addDisposable(EasyHttp.post("u/ali/sts.do").execute(object :
            CallBackProxy<ApiResult<CaTokenBean>, CaTokenBean>(requestCallBack) {}))
    }
}
