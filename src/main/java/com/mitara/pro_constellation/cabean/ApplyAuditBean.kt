package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

/**applyAudit**/
data class ApplyAuditBean(
    @SerializedName("a") var autidImg: Int,
    @SerializedName("b") var autidVideo: Int
)
