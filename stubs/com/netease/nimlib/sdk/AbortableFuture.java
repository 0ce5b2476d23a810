// Stand-in for NetEase NIM's AbortableFuture: a pending call that can be cancelled before it completes.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
