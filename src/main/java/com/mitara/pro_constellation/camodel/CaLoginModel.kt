package com.mitara.pro_constellation.camodel

class CaLoginModel {

    var token: String? = null

    /**
     * Nullable so an unset login type can be told apart from any real value.
     */
    var loginType: Int? = null

    /**
     * 手机登陆
     */
    var phone: String? = null
    var code: String? = null
    var password: String? = null

    /**
     * 第三方登录
     */
    var loginNickname: String? = null
    var loginAvatar: String? = null
    var sex: String? = null
    var birthday: String? = null
    var city: String? = null
    var signature: String? = null
    var openId: String? = null
    var unionId: String? = null

}
