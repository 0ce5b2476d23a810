/*
 * Constellation entry that adds video price, id and name to CaBaseUserInfo, read by Gson from keys
 * f, g and h.
 */
package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName
import com.mitara.pro_constellation.cabean.comm.CaBaseUserInfo

data class ConstellationBean (

    @SerializedName("f")
    var videoPrice: String,
    @SerializedName("g")
    var caId: Int,


    /**
     * 昵称--星座，如 金牛座
     */
    @SerializedName("h")
    var caName: String,

    ):CaBaseUserInfo()
