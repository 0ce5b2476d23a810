package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

/**
 * 礼物世界类
 */
data class CaProfileGiftBean(
    /**
     * 礼物名称
     */
    @SerializedName("a")
    var giftName: String,

    /**
     * 图片地址
     */
    @SerializedName("b")
    var thumbnail: String,

    /**
     * 创建时间
     */
    @SerializedName("c")
    var createTime: String,
)
