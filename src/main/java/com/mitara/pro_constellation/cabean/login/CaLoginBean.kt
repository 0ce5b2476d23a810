/*
 * Login result that Gson fills from single-letter JSON keys "a" to "j", such as the user id,
 * nickname, session and several status codes. Every field is nullable and stays null when its key
 * is missing.
 */
package com.mitara.pro_constellation.cabean.login

import com.google.gson.annotations.SerializedName

class CaLoginBean {
    @SerializedName("a")
    var userId: Long? = null
    @SerializedName("b")
    var nickName: String? = null
    @SerializedName("c")
    var portrait: String? = null
    @SerializedName("d")
    var userType: Int? = null
    @SerializedName("e")
    var session: String? = null
    @SerializedName("f")
    var accountStatus: Int? = null
    @SerializedName("g")
    var yunxinId: String? = null
    @SerializedName("h")
    var pwdStatus: Int? = null
    @SerializedName("i")
    var status: Int? = null
    @SerializedName("j")
    var constellation: Int? = null
}
