/*
 * Carries one user's id, nickname and avatar plus a sessionId and caName, which Gson fills from
 * JSON keys a through e.
 */
package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

data class ConstellationRandomBean(
    @SerializedName("a")
    var userId: Long,
    @SerializedName("b")
    var nickname: String,
    @SerializedName("c")
    var avatar: String,
    @SerializedName("d")
    var sessionId: String,
    @SerializedName("e")
    var caName: String
)
