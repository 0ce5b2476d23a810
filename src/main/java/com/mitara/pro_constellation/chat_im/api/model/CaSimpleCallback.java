/*
 * Single-method callback that reports a success flag, a typed result and an integer code.
 */
package com.mitara.pro_constellation.chat_im.api.model;

/**
 * 通用回调接口
 */
public interface CaSimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
