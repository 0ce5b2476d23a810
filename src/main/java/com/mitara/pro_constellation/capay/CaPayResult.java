/*
 * Copies resultStatus and result out of the map, then scans result for the auth code.
 */
package com.mitara.pro_constellation.capay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The map Alipay's payV2 returns; for an auth flow the result string carries auth_code=...
 */
public class CaPayResult {
    private String resultStatus;
    private String result;
    private String authCode;

    public CaPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        // A null map or an empty result leaves the remaining fields null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("auth_code=")) {
                // Quotes are stripped, so in a result of success="true"&auth_code="abc" the code
                // is abc; if several pairs match, the last one wins.
                authCode = pair.substring("auth_code=".length()).replace("\"", "");
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getAuthCode() {
        return authCode;
    }
}
