/*
 * Serializable holder for a single nullable orderInfo string, which CaPayUtils passes on to the
 * payment calls.
 */
package com.mitara.pro_constellation.camodel

import java.io.Serializable

class CaAlipayModel : Serializable {

    var orderInfo: String? = null
}
