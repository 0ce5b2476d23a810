/*
 * Holds one payType from JSON key a, which defaults to 3 when the object is built in code.
 */
package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

class PayTypeBean(
    @SerializedName("a")
    var payType: Int = 3
)
