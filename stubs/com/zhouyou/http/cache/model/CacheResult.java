// Stand-in for RxEasyHttp's CacheResult: the data.
package com.zhouyou.http.cache.model;

import java.io.Serializable;

public class CacheResult<T> implements Serializable {
    /**
     * Only the data here; RxEasyHttp's class also carries isFromCache.
     */
    public T data;
}
