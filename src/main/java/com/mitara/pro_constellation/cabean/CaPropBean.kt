package com.mitara.pro_constellation.cabean

/**
 *
 * desc   : 礼物bean
 */
data class CaPropBean(var a: Int = 0, var b: String)
