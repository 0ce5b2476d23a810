// Stand-in for JVerification's (Jiguang one-key login) result listener.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
