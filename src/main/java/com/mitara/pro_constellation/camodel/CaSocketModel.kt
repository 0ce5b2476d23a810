package com.mitara.pro_constellation.camodel

class CaSocketModel {

    /**
     * Every field is a String, timestamp and user ids included, so callers convert numbers
     * themselves.
     */
    var msgType: String? = null
    var roomId: String? = null
    var fromUserId: String? = null
    var toUserId: String? = null

    var content: String? = null
    var timestamp: String? = null

}
