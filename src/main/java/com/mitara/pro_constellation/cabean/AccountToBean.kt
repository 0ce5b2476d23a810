/*
 * Holds a user id with pay and income balances, mapped by Gson from short JSON keys.
 */
package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

data class AccountToBean(

    @SerializedName("a") var userId:Long,
    @SerializedName("b") var payBalance:Long,
    @SerializedName("c") var incomeBalance:Long,
    var d:Long,
    var e:Long
)
