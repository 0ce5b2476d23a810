/*
 * Carries five nullable audit values for a user's nickname, avatar, intro, birthday and gender.
 * Gson fills them from keys a to e, and the class is Parcelable so it can pass between Android
 * components. The parcel constructor must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.mitara.pro_constellation.cabean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ApplyAuditUserInfoBean() : Parcelable {
    @SerializedName("a") var auditNickname: Int? = null
    @SerializedName("b") var auditAvatar: Int? = null
    @SerializedName("c") var auditIntro: Int? = null
    @SerializedName("d") var auditBirthday: Int? = null
    @SerializedName("e") var auditGender: Int? = null

    /**
     * writeValue and readValue tag each value with its type, so a null field comes back as null.
     * The safe cast also gives null if the stored value is not an Int.
     */
    constructor(parcel: Parcel) : this() {
        auditNickname = parcel.readValue(Int::class.java.classLoader) as? Int
        auditAvatar = parcel.readValue(Int::class.java.classLoader) as? Int
        auditIntro = parcel.readValue(Int::class.java.classLoader) as? Int
        auditBirthday = parcel.readValue(Int::class.java.classLoader) as? Int
        auditGender = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(auditNickname)
        parcel.writeValue(auditAvatar)
        parcel.writeValue(auditIntro)
        parcel.writeValue(auditBirthday)
        parcel.writeValue(auditGender)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it when unparcelling. newArray returns an
     * array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<ApplyAuditUserInfoBean> {
        override fun createFromParcel(parcel: Parcel): ApplyAuditUserInfoBean {
            return ApplyAuditUserInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<ApplyAuditUserInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
