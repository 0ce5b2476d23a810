// Stand-in for JVerification (Jiguang one-key login): the carrier gateway is not rebuilt. The device's
// SIM number is PHONE; loginAuth answers 6000 with a token that names it, which the backend stand-in accepts.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    public static final String PHONE = "13800138000";
    private static boolean initSuccess;

    public static void init(Context context) {
        initSuccess = context != null;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static boolean checkVerifyEnable(Context context) {
        return initSuccess;
    }

    /**
     * The config is ignored here, unlike JVerification, which applies it to its page.
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initSuccess) {
                listener.onResult(6000, "jv-" + PHONE, "CM");
            } else {
                listener.onResult(2016, "init failed", "");
            }
        });
    }

    public static void clearPreLoginCache() {
    }
}
