/*
 * Adds a videoPrice string, read from JSON key f, to the fields inherited from CaBaseUserInfo.
 */
package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName
import com.mitara.pro_constellation.cabean.comm.CaBaseUserInfo

data class IndexBean(
    @SerializedName("f")
    var videoPrice: String
) : CaBaseUserInfo()
