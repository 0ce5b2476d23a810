/*
 * Describes a recharge option's id, price and diamond count from JSON keys a to c, plus an
 * unannotated check flag.
 */
package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

data class RechargeBean(
    @SerializedName("a")
    val id: Int,

    @SerializedName("b")
    val price: Int,
    @SerializedName("c")
    val diamond: Int,

    var check: Boolean
)
