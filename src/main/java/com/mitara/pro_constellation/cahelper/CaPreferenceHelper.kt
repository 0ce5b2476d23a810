/*
 * Reads and writes the app's cached account and IM values in the default SPUtils store. Each
 * getter returns a fixed default when its key is absent: an empty string, false, 0 or 1.
 */
package com.mitara.pro_constellation.cahelper

import com.blankj.utilcode.util.SPUtils

/**
 * 本地缓存获取工具
 */
object CaPreferenceHelper {
    /**
     * Both values are written even when they are null.
     */
    fun saveImInfo(im_account: String?, im_pwd: String?) {
        SPUtils.getInstance().put("imAccount", im_account)
        SPUtils.getInstance().put("imPwd", im_pwd)
    }

    fun imAccount(): String {
        return SPUtils.getInstance().getString("imAccount", "")
    }

    fun imPwd(): String {
        return SPUtils.getInstance().getString("imPwd", "")
    }

    //im是否登录成功
    fun imIsLogin(): Boolean {
        return SPUtils.getInstance().getBoolean("im_login_suc", false)
    }

    fun userId(): Long {
        return SPUtils.getInstance().getLong("userId", 0)
    }

    /**
     * A stored userId of 0, which is also the default when the key is unset, counts as logged out.
     */
    fun isLogin(): Boolean {
        return userId() != 0L
    }

    fun userIdStr(): String {
        val id = userId()
        // For example, id 0 gives "" rather than "0", and id 42 gives "42".
        return if (id == 0L) {
            ""
        } else {
            "$id"
        }
    }

    fun session(): String {
        return SPUtils.getInstance().getString("session", "")
    }

    fun nickname(): String {
        return SPUtils.getInstance().getString("nickname", "")
    }

    fun avatar(): String {
        return SPUtils.getInstance().getString("avatar", "")
    }

    //帐号状态
    fun accountState(): Int {
        // This getter and the two below default to 1 when the key has never been written.
        return SPUtils.getInstance().getInt("accountStatus", 1)
    }

    //用户在线状态
    fun online(): Int {
        return SPUtils.getInstance().getInt("online", 1)
    }

    //用户类型
    fun user_type(): Int {
        return SPUtils.getInstance().getInt("userType", 1)
    }

}
