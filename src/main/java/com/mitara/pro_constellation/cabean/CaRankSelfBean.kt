package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

/**
 *
 * desc   : 排行榜我的一些情况
 */
data class CaRankSelfBean(
    @SerializedName("a")
    var nickname: String? = null,
    @SerializedName("b")
    var avatar: String? = null,
    @SerializedName("c")
    var gap: Int//幸运榜为现在币数   剩余时间为现在亲密度
)
