/*
 * Base user record that Gson fills from JSON keys "a" to "e" and that can also travel through an
 * Android Parcel or Java serialization. The Parcel constructor rebuilds the same five fields that
 * writeToParcel writes, and CREATOR links the two for the framework.
 */
package com.mitara.pro_constellation.cabean.comm

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户信息
 */
open class CaBaseUserInfo() : Parcelable, Serializable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other would load values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readValue(Long::class.java.classLoader) as? Long
        userType = parcel.readValue(Int::class.java.classLoader) as? Int
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        nickname = parcel.readString()
        avatar = parcel.readString()
    }

    @SerializedName("a")
    var userId: Long? = null

    @SerializedName("b")
    var userType: Int? = null

    @SerializedName("c")
    var status: Int? = null

    @SerializedName("d")
    var nickname: String? = null

    @SerializedName("e")
    var avatar: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(userId)
        parcel.writeValue(userType)
        parcel.writeValue(status)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this static CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<CaBaseUserInfo> {
        override fun createFromParcel(parcel: Parcel): CaBaseUserInfo {
            return CaBaseUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<CaBaseUserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
