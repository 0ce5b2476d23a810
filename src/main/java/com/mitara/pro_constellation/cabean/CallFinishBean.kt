package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

/**
 * 语音视频通话结束
 */
data class CallFinishBean(
    @SerializedName("a")
    var time: String?,
    @SerializedName("b")
    var domin: String?
)
