package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName
import com.mitara.pro_constellation.cabean.comm.CaBaseUserInfo
import java.io.Serializable

/**
 * 用户信息
 */
class UserInfoBeanCa(
        @SerializedName("f")
        var sex: Int?,//性别
        @SerializedName("g")
        var intro: String?,//简介
        @SerializedName("h")
        var birthDate: String?,//生日
        @SerializedName("i")
        var followNum: Int,//关注数
        @SerializedName("j")
        var fanNum: Int,//粉丝数
        @SerializedName("k")
        var payBalance: Long,//付费金额
        @SerializedName("l")
        var incomeBalance: Long,//收益金额
        @SerializedName("m")
        var sfzState: Int,//身份认证状态
        @SerializedName("n")
        var yhkState: Int,//银行卡认证状态
        @SerializedName("o")
        var zfbState: Int,//支付宝认证状态
        @SerializedName("p")
        var phone: String,
        @SerializedName("q")
        var accountStatus: Int?=null,//账号状态
        @SerializedName("r")
        var caName: String?=null//分类
) : CaBaseUserInfo(), Serializable
