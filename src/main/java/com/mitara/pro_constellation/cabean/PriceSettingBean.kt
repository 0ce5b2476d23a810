/*
 * Describes a price option read from JSON keys a to d; check has no annotation, so Gson matches it
 * by its own name.
 */
package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

data class PriceSettingBean(
    @SerializedName("a")
    val id: Int,
    @SerializedName("b")
    val diamonds: Int,

    @SerializedName("c")
    val type: Int,
    @SerializedName("d")
    var select: Int,
    var check: Int = 0
)
