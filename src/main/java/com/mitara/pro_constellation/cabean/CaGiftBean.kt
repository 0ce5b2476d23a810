package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 礼物类
 */
class CaGiftBean : Serializable {
    /**
     * id
     */
    @SerializedName("a")
    var id = 0

    /**
     * 对应钻石价格
     */
    @SerializedName("b")
    var price = 0

    /**
     * 礼物名称
     */
    @SerializedName("c")
    var giftName: String? = null

    /**
     * 大图地址
     */
    @SerializedName("d")
    var bigPic: String? = null

    /**
     * 小图地址
     */
    @SerializedName("e")
    var thumbPic: String? = null

    /**
     * svg动画链接地址
     */
    @SerializedName("f")
    var svgUrl: String? = null

    /**
     * 礼物类型
     */
    @SerializedName("g")
    var giftType = 0

    /**
     * 是否选中
     */
    var select = false
}
