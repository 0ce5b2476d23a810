// Stand-in for the Alipay SDK's PayTask: no payment is made; payV2 answers "6001" (cancelled) unless a test has set the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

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
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        return map;
    }
}
