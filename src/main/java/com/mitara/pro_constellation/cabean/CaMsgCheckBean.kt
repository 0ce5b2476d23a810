package com.mitara.pro_constellation.cabean

/**
 * 消息审核
 */
data class CaMsgCheckBean(
    /**
     * 校验方式 1：关键词 ，2：标点符号
     */
    var a: Int,

    /**
     * 标点符号数量
     */
    var b: Int,

    /**
     * 每逢？次弹框
     */
    var c: Int
)
