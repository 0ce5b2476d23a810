/*
 * Each order id is a key in its own preferences file; hasOrder checks only that the key exists, so
 * an expired id still counts until deleteExpire runs.
 */
package com.mitara.pro_constellation.ca_db

import com.blankj.utilcode.util.SPUtils

/**
 * 通话订单id本地缓存：每个订单id记下保存的时间，过期的由 deleteExpire 删除
 */
object CaCallOrderIdCacheManager {
    private const val EXPIRE_MILLIS = 24 * 60 * 60 * 1000L

    private fun sp(): SPUtils = SPUtils.getInstance("ca_call_order_id")

    fun save(orderId: String?) {
        if (orderId.isNullOrEmpty()) return
        sp().put(orderId, System.currentTimeMillis())
    }

    fun hasOrder(orderId: String?): Boolean {
        return !orderId.isNullOrEmpty() && sp().contains(orderId)
    }

    fun deleteExpire() {
        val now = System.currentTimeMillis()
        for ((orderId, time) in sp().all) {
            // The age must be strictly greater than 86,400,000 ms, so an id exactly 24 h old
            // stays; a value that is not a Long is removed as well.
            if (time !is Long || now - time > EXPIRE_MILLIS) sp().remove(orderId)
        }
    }
}
