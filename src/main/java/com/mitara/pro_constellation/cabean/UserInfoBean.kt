/*
 * Holds a user's profile, read by Gson from JSON keys f onward on top of the CaBaseUserInfo
 * fields, and passes it between Android components as a Parcelable. writeToParcel writes the
 * profile fields and then lets the base class append its own, and the Parcel constructor reads
 * them back in that same order. Adding, removing or reordering a field means changing both sides
 * together.
 */
package com.mitara.pro_constellation.cabean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.mitara.pro_constellation.cabean.comm.CaBaseUserInfo

data class UserInfoBean(

    @SerializedName("f")
    var gender: Int,
    @SerializedName("g")
    var intro: String?,
    @SerializedName("h")
    var age: Int,

    @SerializedName("i")
    var videoPrice: Int,
    @SerializedName("j")
    var voicePrice: Int,

    @SerializedName("k")
    var province: String?,
    @SerializedName("l")
    var city: String?,

    @SerializedName("m")
    var distance: String?,
    @SerializedName("n")
    var followTotal: Int,
    @SerializedName("o")
    var fansTotal: Int,
    @SerializedName("p")
    var attentionState: Int,
    @SerializedName("q")
    var remarks: String?,

    @SerializedName("r")
    var sessionId: String?,
    @SerializedName("u")
    var caName: String?,

    @SerializedName("w")
    var tagList: MutableList<String>?

) : CaBaseUserInfo(), Parcelable {
    /**
     * Reads the values in exactly the order writeToParcel writes them, and that order also matches
     * the primary constructor's parameters, from gender first to tagList last.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    ) {
        // By this point only the base class's data remains in the parcel, so a temporary
        // CaBaseUserInfo reads it and its five values are copied into this object's inherited
        // fields.
        CaBaseUserInfo(parcel).let { userId = it.userId; userType = it.userType; status = it.status; nickname = it.nickname; avatar = it.avatar }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(gender)
        parcel.writeString(intro)
        parcel.writeInt(age)
        parcel.writeInt(videoPrice)
        parcel.writeInt(voicePrice)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(distance)
        parcel.writeInt(followTotal)
        parcel.writeInt(fansTotal)
        parcel.writeInt(attentionState)
        parcel.writeString(remarks)
        parcel.writeString(sessionId)
        parcel.writeString(caName)
        // A null tagList is written as a length of -1, which createStringArrayList reads back as
        // null.
        parcel.writeStringList(tagList)
        // This must stay last, because the Parcel constructor reads the base fields only after all
        // the profile fields.
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfoBean> {
        override fun createFromParcel(parcel: Parcel): UserInfoBean {
            return UserInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<UserInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
