/*
 * Holds an access key id, key secret and security token, which Gson fills from JSON keys "a" to
 * "c".
 */
package com.mitara.pro_constellation.cabean.comm

import com.google.gson.annotations.SerializedName

class CaTokenBean {
    @SerializedName("a")
    var accessKeyId: String? = null
    @SerializedName("b")
    var accessKeySecret: String? = null
    @SerializedName("c")
    var securityToken: String? = null
}
