package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

/**
 *
 * desc   : 排行榜
 */
data class CaRankBean(
    @SerializedName("a")
    var userId:Long,
    @SerializedName("b")
    var nickname:String?=null,
    @SerializedName("c")
    var avatar:String?=null,
    @SerializedName("d")
    var status:Int
)
