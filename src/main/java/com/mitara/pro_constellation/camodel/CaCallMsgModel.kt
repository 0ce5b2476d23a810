/*
 * Mutable holder with an Int, a user model, a gift model and a string, defaulting to zero or null.
 */
package com.mitara.pro_constellation.camodel

class CaCallMsgModel {

    var a = 0
    var b: CaCallMsgUserModel? = null
    var c: CaCallMsgGiftModel? = null

    var d: String? = null


}
