// Stand-in for the SandPay cashier: no payment is made. The cashier's answer goes back through the
// order's "jump_scheme" link with payCode 1 (cancelled) unless a test has set another code.
package com.pay.paytypelibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "?payCode=" + payCode));
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }
}
