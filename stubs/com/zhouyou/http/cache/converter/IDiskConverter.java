// Stand-in for RxEasyHttp's IDiskConverter: the disk cache's converter type; with NO_CACHE nothing is written.
package com.zhouyou.http.cache.converter;

public interface IDiskConverter {
}
