// Stand-in for RxEasyHttp's CacheMode: only NO_CACHE is used.
package com.zhouyou.http.cache.model;

public enum CacheMode {
    NO_CACHE
}
