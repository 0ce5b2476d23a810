/*
 * Builds HashMap parameter maps for HTTP requests, one string key per argument. Some methods add a
 * key only when it has a value: a userId of 0, or a null or empty string, leaves that key out,
 * while other methods always include it. search and searchRoomManager take the user id from
 * CaPreferenceHelper instead of an argument.
 */
package com.mitara.pro_constellation.cahttp

import android.text.TextUtils

import com.mitara.pro_constellation.cahelper.CaPreferenceHelper

object CaHttpRequestParUtils {

    /**
     * 获取 个人信息
     */
    fun coverPersonal(userId: Long): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        map["userId"] = userId
        return map
    }

    fun coverRecource(userId: Long, modeType: Int): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        // A userId of 0 is left out, so coverRecource(0, 2) yields only modeType=2.
        if (userId != 0L) map["userId"] = userId
        map["modeType"] = modeType
        return map
    }

    /**
     * Search
     */
    fun search(searchData: String?): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        // The stored user id is read twice, once for the check and once for the value.
        if (CaPreferenceHelper.userId() != 0L) map["userId"] = CaPreferenceHelper.userId()
        // The !! runs only after isEmpty has rejected null, so it cannot throw here.
        if (!TextUtils.isEmpty(searchData)) map["searchData"] = searchData!!
        return map
    }

    fun searchAuth(userId: Long, search: String?): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        map["userId"] = userId
        if (!TextUtils.isEmpty(search)) map["search"] = search!!
        return map
    }

    /**
     * 获取 个人信息
     */
    fun coverPersonal(userId: Long, otherUserId: Long): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        map["userId"] = userId
        map["otherUserId"] = otherUserId
        return map
    }

    fun searchRoomManager(search: String?): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        if (!TextUtils.isEmpty(search)) map["search"] = search!!
        // Unlike search, the stored user id is added even when it is 0.
        map["userId"] = CaPreferenceHelper.userId()
        return map
    }

}
