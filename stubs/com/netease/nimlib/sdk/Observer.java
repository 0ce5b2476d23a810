// Stand-in for NetEase NIM's Observer: an event callback, delivered on the main thread.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
