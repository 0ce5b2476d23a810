/*
 * Mutable holder with six nullable String properties, all null until assigned.
 */
package com.mitara.pro_constellation.camodel

class CaSocketModel {

    var a: String? = null
    var b: String? = null
    var c: String? = null
    var d: String? = null

    var e: String? = null
    var f: String? = null

}
