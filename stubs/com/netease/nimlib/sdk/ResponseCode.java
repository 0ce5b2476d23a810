// Stand-in for NetEase NIM's ResponseCode: the result codes the stand-in answers with.
package com.netease.nimlib.sdk;

/**
 * Only three codes here; the SDK defines many more failure codes.
 */
public interface ResponseCode {
    short RES_SUCCESS = 200;
    short RES_EUIDPASS = 302;
    short RES_EXCEPTION = 1000;
}
