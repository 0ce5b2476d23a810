/*
 * Carries one call order between a user and a target user. Gson fills it from short JSON keys, and
 * Android components pass it as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the same fifteen values in the same order: thirteen strings, then callType and p as ints.
 */
package com.mitara.pro_constellation.cabean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * callType and p have no SerializedName, so Gson matches them by their field names.
 */
data class CallOrderBean(
    @SerializedName("a")
    var orderId:String?,
    @SerializedName("b")
    var userId:String?,
    @SerializedName("c")
    var nickname:String?,
    @SerializedName("d")
    var avatar:String?,
    @SerializedName("e")
    var userType:String?,
    @SerializedName("f")
    var otherUserId:String?,
    @SerializedName("g")
    var targetNickname:String?,
    @SerializedName("h")
    var targetAvatar:String?,
    @SerializedName("i")
    var targetType:String?,
    @SerializedName("j")
    var price:String?,
    @SerializedName("k")
    var balance:String?,
    @SerializedName("m")
    var account:String?,
    @SerializedName("n")
    var targetAccount:String?,

    var callType:Int = 1,
    var p:Int
):Parcelable{
    /**
     * readString may return null, which the nullable fields accept; a new field must go here and
     * in writeToParcel at the same position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(userId)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
        parcel.writeString(userType)
        parcel.writeString(otherUserId)
        parcel.writeString(targetNickname)
        parcel.writeString(targetAvatar)
        parcel.writeString(targetType)
        parcel.writeString(price)
        parcel.writeString(balance)
        parcel.writeString(account)
        parcel.writeString(targetAccount)
        parcel.writeInt(callType)
        parcel.writeInt(p)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android uses to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<CallOrderBean> {
        override fun createFromParcel(parcel: Parcel): CallOrderBean {
            return CallOrderBean(parcel)
        }

        override fun newArray(size: Int): Array<CallOrderBean?> {
            return arrayOfNulls(size)
        }
    }
}
