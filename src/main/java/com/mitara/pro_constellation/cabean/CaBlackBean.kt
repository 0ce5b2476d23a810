package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName
import com.mitara.pro_constellation.cabean.comm.CaBaseUserInfo

/**
 * 黑名单用户类
 */
data class CaBlackBean(
    /**
     * 个签
     */
    @SerializedName("f")
    var intro: String
) : CaBaseUserInfo()
