/*
 * Describes a banner with a tab id, image, link and title; title defaults to "title" when omitted.
 */
package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

data class CaBannerBean(
    @SerializedName("a") var tabId: Long,
    @SerializedName("b") var imageUrl: String?,
    @SerializedName("c") var linkAddress: String?,
    @SerializedName("d") var title: String = "title"
)
