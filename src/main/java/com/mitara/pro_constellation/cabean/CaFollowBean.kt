package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName
import com.mitara.pro_constellation.cabean.comm.CaBaseUserInfo

/**
 * 关注类
 */
data class CaFollowBean(
    /**
     * 视聊价格/分钟
     */
    @SerializedName("f")
    var videoPrice: Int,
    /**
     * 关注名字
     */
    @SerializedName("g")
    var remarks: String,
    /**
     * 是否互相关注（1：单向关注 2：相互关注）
     */
    @SerializedName("h")
    var attentionState: Int,
    /**
     * 是否关注（1：关注中 2：已取消）
     */
    var followState: Int = 1
) : CaBaseUserInfo()
