package com.mitara.pro_constellation.capay

/**
 * The map Alipay's payV2 returns; for an auth flow the result string carries auth_code=...
 */
class CaPayResult(rawResult: Map<String, String>?) {

    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val authCode: String? = result?.split("&")?.firstOrNull { it.startsWith("auth_code=") }
        ?.substringAfter("=")?.removeSurrounding("\"")
}
