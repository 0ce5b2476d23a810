// Stand-in for NetEase NIM's NosService: the file store's short links.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.InvocationFuture;

public interface NosService {
    InvocationFuture<String> getOriginUrlFromShortUrl(String shortUrl);
}
