// Stand-in for the SandPay cashier: no payment is made. The cashier's answer goes back through the
// order's "jump_scheme" link with payCode 1 (cancelled) unless a test has set another code; a paid
// answer (2) first sends the provider's notice of the order to the notify_url that the order names.
package com.pay.paytypelibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PayUtil {
    private static int payCode = 1;

    /** For tests only: the payCode of the next cashier answers. */
    public static void answer(int code) {
        payCode = code;
    }

    public static void CashierPay(Activity activity, String orderInfo) {
        JSONObject order = JSON.parseObject(orderInfo);
        String scheme = order == null ? null : order.getString("jump_scheme");
        if (scheme == null) return;
        if (payCode == 2 && order.getString("notify_url") != null) {
            String notice = new JSONObject().fluentPut("mer_order_no", order.getString("mer_order_no")).toJSONString();
            try {
                new OkHttpClient().newCall(new Request.Builder().url(order.getString("notify_url"))
                        .post(RequestBody.create(MediaType.parse("application/json"), notice)).build()).execute().close();
            } catch (IOException ignored) {
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "?payCode=" + payCode));
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }
}
