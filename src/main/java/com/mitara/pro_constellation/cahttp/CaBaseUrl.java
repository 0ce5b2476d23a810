/*
 * Central table of server addresses. It picks API hosts, static-file hosts and H5 page URLs from
 * the application's debug flag, and in debug the IS_LOCATION switch selects a LAN test host. When
 * the ca.host system property is set, it overrides the API host and base URL. The static fields
 * are computed once during class initialization, in declaration order. The getters re-read the
 * debug flag and ca.host on every call.
 */
package com.mitara.pro_constellation.cahttp;

import com.blankj.utilcode.util.StringUtils;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cabase.CaBaseApplication;

public class CaBaseUrl {
    /**
     * These static finals are evaluated once, when the class first initializes, so they capture
     * the application's debug state at that moment. In debug, all four point at the same test
     * static host.
     */
    public static final String VIDEO_PATH = getVideoPath();
    public static final String AVATAR_PATH = getAvatarPath();
    public static final String PRON_AVATAR_PATH = getPronAvatarPath();
    public static final String REPORT_AVATAR_PATH = getReportAvatarPath();
    /**
     * These fields keep the URL built at class initialization. The matching getters rebuild it
     * each call, appending the app name from resources as the appName query value.
     */
    public static String h5_agreement = getH5_agreement();
    public static String h5_yhxy = getH5_yhxy();
    public static String h5_zhubo_xy=getH5_zhubo_xy();
    public static String h5_cjwt = "https://h5.starapp.example/chat/html/constellationProblem.html";
    public static String h5_xxtx = "https://h5.starapp.example/chat/html/messageReminding.html";
    /**
     * The host names are compile-time String constants and are inlined, so their position relative
     * to the initializers above does not matter.
     */
    public static final String HOST_TEST = "api-test.starapp.example";
    public static final String HOST_LOCATION_TEST ="192.168.0.30";   //本地测试使用
    public static final String HOST = "api.starapp.example";
    /**
     * IS_LOCATION is a boxed Boolean, not a compile-time constant, so it is assigned in textual
     * order. PAY_RESULT and AUTH_REDIRECT_URI read it through their getters, which is why they are
     * declared below this line; above it they would unbox null and throw.
     */
    public static final Boolean IS_LOCATION=false;


    public static String getVideoPath() {
        if (CaBaseApplication.Companion.getInstance().isDebug()) {
            return "https://test.static.starapp.example/";
        } else {
            return "https://video.static.starapp.example/";
        }
    }

    public static String getAvatarPath() {
        if (CaBaseApplication.Companion.getInstance().isDebug()) {
            return "https://test.static.starapp.example/";
        } else {
            return "https://portal.static.starapp.example/";
        }
    }

    public static String getPronAvatarPath() {
        if (CaBaseApplication.Companion.getInstance().isDebug()) {
            return "https://test.static.starapp.example/";
        } else {
            return "https://porn.static.starapp.example/";
        }
    }

    public static String getReportAvatarPath() {
        if (CaBaseApplication.Companion.getInstance().isDebug()) {
            return "https://test.static.starapp.example/";
        } else {
            return "https://complain.static.starapp.example/";
        }
    }

    public static String getHost() {
        if (System.getProperty("ca.host") != null) return System.getProperty("ca.host").split(":")[0];
        if (CaBaseApplication.Companion.getInstance().isDebug()) {
            if(IS_LOCATION){
                return HOST_LOCATION_TEST;
            }else {
                return HOST_TEST;
            }
        } else {
            return HOST;
        }
    }

    public static String getBaseUrl() {
        if (System.getProperty("ca.host") != null) return "http://" + System.getProperty("ca.host") + "/";
        if (CaBaseApplication.Companion.getInstance().isDebug()) {
            if(IS_LOCATION){
                return "http://" + getHost() + ":10000/";
            }else{
                return "http://" + getHost();
            }
        } else {
            return "https://" + getHost();
        }
    }

    /**
     * Unlike getHost and getBaseUrl, this and getBindAlipay ignore ca.host and choose only by the
     * debug flag and IS_LOCATION.
     */
    public static String getPayUri() {
        if (CaBaseApplication.Companion.getInstance().isDebug()) {
            if(IS_LOCATION){
                return "http://dev-tunnel.example/chat/html/syc.html";
            }else {
                return "http://h5-test.starapp.example/chat/html/syc.html";
            }
        } else {
            return "https://h5.starapp.example/chat/html/syc.html";
        }
    }

    public static String getBindAlipay() {
        if (CaBaseApplication.Companion.getInstance().isDebug()) {
            if(IS_LOCATION){
                return "http://dev-tunnel.example/chat/html/authorization.html";
            }else {
                return "http://h5-test.starapp.example/chat/html/authorization.html";
            }
        } else {
            return "https://h5.starapp.example/chat/html/authorization.html";
        }
    }

    public static String getH5_yhxy() {
        return "https://h5.starapp.example/chat/html/userProtocol.html?appName=" + StringUtils.getString(R.string.app_name);
    }
    public static String getH5_zhubo_xy() {
        return "https://h5.starapp.example/chat/html/enterProtocol.html?appName=" + StringUtils.getString(R.string.app_name);
    }
    public static String getH5_agreement() {
        return "https://h5.starapp.example/chat/html/privacyProtocol.html?appName=" + StringUtils.getString(R.string.app_name);
    }

    //支付结果 h5 页面地址
    public static final String PAY_RESULT = getPayUri();
    //支付宝授权回调地址
    public static final String AUTH_REDIRECT_URI = getBindAlipay();
}
