/*
 * Describes one anchor application resource: its id, URL, apply state and type come from JSON keys
 * a to d. A local check flag has no key annotation, so Gson uses its own name. The parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.mitara.pro_constellation.cabean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**主播申请资源实体类**/
class CaAnchorResBean(
    @SerializedName("a") var resId: Long,
    @SerializedName("b") var resUrl: String?,
    @SerializedName("c") var applyState: Int,
    @SerializedName("d") var resourceType: Int,
    var check: Boolean,
) :
    Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(resId)
        parcel.writeString(resUrl)
        parcel.writeInt(applyState)
        parcel.writeInt(resourceType)
        // The Boolean is stored as one byte, 1 or 0, and the parcel constructor turns any nonzero
        // byte back into true.
        parcel.writeByte(if (check) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaAnchorResBean> {
        override fun createFromParcel(parcel: Parcel): CaAnchorResBean {
            return CaAnchorResBean(parcel)
        }

        override fun newArray(size: Int): Array<CaAnchorResBean?> {
            return arrayOfNulls(size)
        }
    }
}
