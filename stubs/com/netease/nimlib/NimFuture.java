// Part of the NetEase NIM stand-in: a call's result, handed to its callback on the main thread.
package com.netease.nimlib;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

public class NimFuture<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private boolean aborted;
    private int code;
    private T result;

    public static <T> NimFuture<T> of(int code, T result) {
        NimFuture<T> future = new NimFuture<>();
        future.complete(code, result);
        return future;
    }

    public synchronized void complete(int code, T result) {
        if (done || aborted) return;
        done = true;
        this.code = code;
        this.result = result;
        deliver();
    }

    public synchronized boolean isAborted() {
        return aborted;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        deliver();
    }

    @Override
    public synchronized boolean abort() {
        if (done) return false;
        aborted = true;
        return true;
    }

    private void deliver() {
        if (!done || callback == null) return;
        RequestCallback<T> target = callback;
        callback = null;
        // Only onSuccess or onFailed is called here, never onException, whereas NIM's own futures
        // also report thrown errors through onException.
        NimCore.post(() -> {
            if (code == ResponseCode.RES_SUCCESS) target.onSuccess(result);
            else target.onFailed(code);
        });
    }
}
