// Stand-in for RxEasyHttp's CacheResult: the data and whether it came from the cache.
package com.zhouyou.http.cache.model;

import java.io.Serializable;

public class CacheResult<T> implements Serializable {
    public boolean isFromCache;
    public T data;
}
