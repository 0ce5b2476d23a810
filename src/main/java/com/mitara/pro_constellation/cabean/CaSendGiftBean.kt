package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

/**
 * 送礼返回的金额需要刷新
 */
class CaSendGiftBean(
    @SerializedName("a")
    var diamonds: String?
)
