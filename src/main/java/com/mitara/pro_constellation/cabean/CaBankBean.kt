/*
 * Pairs a nullable title with an image URL, read by Gson from keys a and b and made Parcelable for
 * passing between components.
 */
package com.mitara.pro_constellation.cabean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CaBankBean(@SerializedName("a") val title: String?, @SerializedName("b") val imageUrl: String?) :Parcelable {

    /**
     * Reads the two strings back in the order writeToParcel writes them. readString can return
     * null, which the nullable fields accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaBankBean> {
        override fun createFromParcel(parcel: Parcel): CaBankBean {
            return CaBankBean(parcel)
        }

        override fun newArray(size: Int): Array<CaBankBean?> {
            return arrayOfNulls(size)
        }
    }
}
