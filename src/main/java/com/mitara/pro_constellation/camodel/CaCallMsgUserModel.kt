/*
 * Each property is set by calling CaPreferenceHelper when an instance is created, and stays
 * writable afterwards.
 */
package com.mitara.pro_constellation.camodel

import com.mitara.pro_constellation.cahelper.CaPreferenceHelper

class CaCallMsgUserModel {

    var userId = CaPreferenceHelper.userId()
    var nickname = CaPreferenceHelper.nickname()
    var avatar = CaPreferenceHelper.avatar()
}
