// Stand-in for RxEasyHttp's SimpleCallBack: a CallBack with nothing to do on start and completion.
package com.zhouyou.http.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
