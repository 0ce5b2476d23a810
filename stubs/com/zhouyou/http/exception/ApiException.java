// Stand-in for RxEasyHttp's ApiException: the answer's code and msg, or a failure before any answer.
package com.zhouyou.http.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class ApiException extends Exception {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORD_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1005;
    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) return (ApiException) e;
        if (e instanceof SocketTimeoutException) return new ApiException(TIMEOUT_ERROR, "网络连接超时");
        // Any other IOException is a network error here; RxEasyHttp gives SSL and some other
        // failures their own codes.
        if (e instanceof IOException) return new ApiException(NETWORD_ERROR, "网络连接失败");
        if (e instanceof JsonParseException) return new ApiException(PARSE_ERROR, "解析错误");
        return new ApiException(UNKNOWN, String.valueOf(e.getMessage()));
    }
}
