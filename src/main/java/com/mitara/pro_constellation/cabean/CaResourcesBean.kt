/*
 * Holds one image resource, with its id, an optional URL and a type code, filled from JSON keys a,
 * b and c, and is Parcelable so it can be written to a Parcel and rebuilt from one.
 */
package com.mitara.pro_constellation.cabean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 *
 * desc   : 宇宙系系资源的麦位波浪底色等
 */
class CaResourcesBean(
    @SerializedName("a")
    var imageId: Long,
    @SerializedName("b")
    var imageUrl: String?,
    @SerializedName("c")
    var resourceType: Int//1表示是麦位js特效 2 表示麦位背景图 3 表示麦位波浪底色
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them (long, nullable string, int).
     * Changing the order in only one place would mix up the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(imageId)
        parcel.writeString(imageUrl)
        parcel.writeInt(resourceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up a static field with that name to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<CaResourcesBean> {
        override fun createFromParcel(parcel: Parcel): CaResourcesBean {
            return CaResourcesBean(parcel)
        }

        override fun newArray(size: Int): Array<CaResourcesBean?> {
            return arrayOfNulls(size)
        }
    }

}
