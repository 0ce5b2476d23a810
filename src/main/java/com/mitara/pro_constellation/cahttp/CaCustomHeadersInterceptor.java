/*
 * OkHttp interceptor that copies each outgoing request and stamps it with client headers under
 * single-letter names: device, OS, channel, app version, user id, session, a fixed value and the
 * package name. It then passes the rebuilt request down the chain. The user id and session headers
 * are added only while the preference helper reports a logged-in user.
 */
package com.mitara.pro_constellation.cahttp;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.mitara.pro_constellation.caconfig.CaSPConfig;
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Describe:自定义 header 拦截器
 */
public class CaCustomHeadersInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        // builder.header replaces any existing value of the same name, so a header set earlier
        // under one of these letters is overwritten rather than duplicated.
        Request.Builder builder = chain.request().newBuilder();
        //修改 header
        String deviceInfo = DeviceUtils.getManufacturer() + "_" + DeviceUtils.getModel() + "_" + DeviceUtils.getSDKVersionName();
        builder.header("a", deviceInfo); //a	手机型号 小米_MI 8_8.1.0
        builder.header("b", "1");  //b	手机操作系统：1：Android
        builder.header("c", CaSPConfig.CHANNEL);  //c	渠道
        String versionName = AppUtils.getAppVersionName();
        builder.header("d", versionName);  //d	版本号：1.0示例
        // When logged out, headers e and f are absent, not empty.
        if (CaPreferenceHelper.INSTANCE.isLogin()) {
            builder.header("e", CaPreferenceHelper.INSTANCE.userIdStr());  //用户id ----登录后加上
            builder.header("f", CaPreferenceHelper.INSTANCE.session());     //  session----登录后加上
        }
        builder.header("g", "3");  //马甲号：3
        builder.header("h", "com.mitara.pro_constellation");  //app包名
        // The log masks the session, but it prints the user id even when no user is logged in.
        LogUtils.i("header","a 手机型号:" + deviceInfo+
                "\nb 手机操作系统:Android"+
                "\nc 渠道 :" + CaSPConfig.CHANNEL+
                "\nd 版本号:" + versionName+
                "\ne userId:" + CaPreferenceHelper.INSTANCE.userIdStr()+
                "\nf session:***"+
                "\ng 马甲号:3");

        // Only the rebuilt copy goes on; the request that arrived in the chain is left as it was.
        return chain.proceed(builder.build());
    }

}
