/*
 * Holds one bill record: Gson fills it from JSON keyed by single letters, and Android passes it
 * between components as a Parcelable. The Parcel constructor reads the fields back in the same
 * order and with the same types that writeToParcel writes them. CREATOR builds instances through
 * that constructor, so both sequences must change together.
 */
package com.mitara.pro_constellation.cabean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 账单类
 */
data class CaBillBean(
    /**
     * 账单id
     */
    @SerializedName("a")
    val billId: Long,
    /**
     * 昵称
     */
    @SerializedName("b")
    val nickname: String?,
    /**
     * 头像
     */
    @SerializedName("c")
    val avatar: String?,
    /**
     * 赠送对方名称
     */
    @SerializedName("d")
    val targetNickname: String?,
    /**
     * 赠送对方头像
     */
    @SerializedName("e")
    val targetAvatar: String?,
    /**
     * 单号
     */
    @SerializedName("f")
    val billNumber: String?,
    /**
     * 交易类型
     * 1：充值 2:充值赠送 3：余额退回 4：赠送礼物 5：好友视频 6：收到礼物
     */
    @SerializedName("g")
    val operationType: Int,
    /**
     * 交易状态（1：交易中 2：交易完成 3：交易失败）,用于充值取消订单
     */
    @SerializedName("h")
    val transactionType: Int,
    /**
     * 金币数量
     */
    @SerializedName("i")
    val diamonds: Int,
    /**
     * 通话时长，单位s
     */
    @SerializedName("j")
    val callTime: Int,
    /**
     * 充值类型（1：支付宝 2：微信 3：银联）
     */
    @SerializedName("k")
    val payType: Int,
    /**
     * 充值费用
     */
    @SerializedName("l")
    val price: Long,
    /**
     * 提现状态 0-待审核 1-拒绝 2-同意
     */
    @SerializedName("m")
    val withdrawalState: Int,
    /**
     * 时间
     */
    @SerializedName("n")
    val createTime: String?
) : Parcelable {

    /**
     * Each read must match the write at the same position; swapping readInt for readLong, or
     * skipping one field, would shift every later value. A string written as null reads back as
     * null, which the nullable fields accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString()
    )

    /**
     * Writes fields in declaration order, billId and price with writeLong and the other numbers
     * with writeInt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(billId)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
        parcel.writeString(targetNickname)
        parcel.writeString(targetAvatar)
        parcel.writeString(billNumber)
        parcel.writeInt(operationType)
        parcel.writeInt(transactionType)
        parcel.writeInt(diamonds)
        parcel.writeInt(callTime)
        parcel.writeInt(payType)
        // price is the only Long after billId, twelfth in the sequence, matching the twelfth read
        // in the constructor.
        parcel.writeLong(price)
        parcel.writeInt(withdrawalState)
        parcel.writeString(createTime)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<CaBillBean> {
        override fun createFromParcel(parcel: Parcel): CaBillBean {
            return CaBillBean(parcel)
        }

        /**
         * Every slot starts null; callers fill the array.
         */
        override fun newArray(size: Int): Array<CaBillBean?> {
            return arrayOfNulls(size)
        }
    }
}
