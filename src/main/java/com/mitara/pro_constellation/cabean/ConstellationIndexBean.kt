/*
 * Home navigation entry that Gson reads from keys a to e. Each field is nullable and defaults to
 * null, and nested IndexBean items sit under data.
 */
package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

data class ConstellationIndexBean(
    /**
     * 首页导航
     */
    @SerializedName("a")
    var title: String? = null,

    @SerializedName("b")
    var icon: String? = null,

    @SerializedName("c")
    var url: String? = null,

    @SerializedName("d")
    var params: String? = null,

    @SerializedName("e")
    var data: List<IndexBean?>? = null
)
