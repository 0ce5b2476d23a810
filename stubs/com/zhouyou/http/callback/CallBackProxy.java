// Stand-in for RxEasyHttp's CallBackProxy: its anonymous subclass names the answer type ApiResult<R> the JSON is read into.
package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CallBackProxy<T extends ApiResult<R>, R> {
    private final CallBack<R> callBack;

    @SuppressWarnings("unchecked")
    public CallBackProxy(CallBack<?> callBack) {
        this.callBack = (CallBack<R>) callBack;
    }

    public CallBack<R> getCallBack() {
        return callBack;
    }

    public Type getType() {
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : ApiResult.class;
    }
}
