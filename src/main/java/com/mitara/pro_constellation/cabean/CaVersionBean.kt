package com.mitara.pro_constellation.cabean

import com.google.gson.annotations.SerializedName

/**
 *
 * desc   : 版本信息
 */
data class CaVersionBean(
    var a: Int,
    @SerializedName("b")
    var versionName: String,//版本名称
    @SerializedName("c")
    var versionCode: Int,//兼容版本号
    @SerializedName("e")
    var updateInfo: String,//版本信息
    @SerializedName("f")
    var updateUrl: String,//远程包地址
    @SerializedName("g")
    var channelCoding: Int,//渠道代码
    @SerializedName("i")
    var updateMethod: Int,//更新方式0为通知栏方式1提示弹窗   (取第一位)
)
