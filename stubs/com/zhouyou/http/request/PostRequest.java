// Stand-in for RxEasyHttp's PostRequest: a POST through OkHttp whose JSON answer {code, msg, data} is parsed with Gson.
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.IDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String url;
    private String json;
    private long readTimeOut;
    private int retryCount;
    private boolean timeStamp;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /** Only NO_CACHE is used: every answer comes from the network. */
    public PostRequest cacheMode(CacheMode cacheMode) {
        return this;
    }

    /**
     * The key, time and converter are ignored here, as is the mode, so nothing is cached;
     * RxEasyHttp's disk cache keys and ages answers by them.
     */
    public PostRequest cacheKey(String cacheKey) {
        return this;
    }

    public PostRequest cacheTime(long cacheTime) {
        return this;
    }

    public PostRequest cacheDiskConverter(IDiskConverter converter) {
        return this;
    }

    /**
     * Here no retry is made unless this is called, and retries follow at once; RxEasyHttp retries
     * by default and waits between tries.
     */
    public PostRequest retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public PostRequest timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /** The callback's own type argument is the data type; a CacheResult<X> callback gets X wrapped. */
    public <T> Disposable execute(CallBack<T> callBack) {
        Type type = argument(callBack.getClass().getGenericSuperclass(), 0);
        boolean cache = type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == CacheResult.class;
        Type data = cache ? ((ParameterizedType) type).getActualTypeArguments()[0] : type;
        return run(TypeToken.getParameterized(ApiResult.class, data).getType(), cache, callBack);
    }

    public <T> Disposable execute(CallBackProxy<? extends ApiResult<T>, T> proxy) {
        return run(proxy.getType(), false, proxy.getCallBack());
    }

    static Type argument(Type type, int i) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[i] : Object.class;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Disposable run(Type resultType, boolean cache, CallBack callBack) {
        Disposable disposable = Observable.fromCallable(() -> call(resultType))
                .subscribeOn(Schedulers.io())
                .retry(retryCount, e -> e instanceof IOException)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ApiResult<?>>() {
                    @Override
                    protected void onStart() {
                        callBack.onStart();
                    }

                    @Override
                    public void onNext(ApiResult<?> result) {
                        if (cache) {
                            CacheResult<Object> cacheResult = new CacheResult<>();
                            cacheResult.data = result.getData();
                            callBack.onSuccess(cacheResult);
                        } else {
                            callBack.onSuccess(result.getData());
                        }
                        callBack.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(ApiException.handleException(e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        if (callBack instanceof ProgressDialogCallBack) ((ProgressDialogCallBack) callBack).subscription(disposable);
        return disposable;
    }

    private ApiResult<?> call(Type resultType) throws Exception {
        HttpUrl httpUrl = HttpUrl.parse(EasyHttp.getBaseUrl());
        httpUrl = httpUrl == null ? HttpUrl.parse(url) : httpUrl.resolve(url);
        if (httpUrl == null) throw new IOException("bad url " + url);
        if (timeStamp) httpUrl = httpUrl.newBuilder().addQueryParameter("timeStamp", "" + System.currentTimeMillis()).build();
        OkHttpClient client = EasyHttp.getOkHttpClient();
        if (readTimeOut > 0) client = client.newBuilder().readTimeout(readTimeOut, TimeUnit.MILLISECONDS).build();
        RequestBody body = RequestBody.create(JSON, json == null ? "{}" : json);
        try (Response response = client.newCall(new Request.Builder().url(httpUrl).post(body).build()).execute()) {
            if (!response.isSuccessful()) throw new ApiException(response.code(), response.message());
            ApiResult<?> result = new Gson().fromJson(response.body().string(), resultType);
            if (result == null) throw new JsonParseException("empty answer");
            if (!result.isOk()) throw new ApiException(result.getCode(), result.getMsg());
            return result;
        }
    }
}
