// Stand-in for the Alipay SDK's PayTask: no payment is made; payV2 answers "6001" (cancelled) unless a test has set the answer.
// A paid answer ("9000") first sends the provider's notice of the order to the notify_url that the order names.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PayTask {
    private static String resultStatus = "6001";
    private static String result = "";

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next payV2 calls. */
    public static void answer(String status, String resultText) {
        resultStatus = status;
        result = resultText;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) order.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        if ("9000".equals(resultStatus) && order.containsKey("notify_url")) {
            // Alipay's notice comes from its servers as a signed form post; this is bare JSON.
            String notice = "{\"out_trade_no\":\"" + order.get("out_trade_no") + "\"}";
            try {
                new OkHttpClient().newCall(new Request.Builder().url(order.get("notify_url"))
                        .post(RequestBody.create(MediaType.parse("application/json"), notice)).build()).execute().close();
            } catch (IOException ignored) {
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        return map;
    }
}
