package com.mitara.pro_constellation.camodel

class CaCallMsgModel {

    var msgType = 0
    var user: CaCallMsgUserModel? = null
    var gift: CaCallMsgGiftModel? = null

    var content: String? = null


}
