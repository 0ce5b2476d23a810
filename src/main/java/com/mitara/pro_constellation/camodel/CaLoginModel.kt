/*
 * Mutable holder with one nullable Int and twelve nullable String properties, all null until
 * assigned.
 */
package com.mitara.pro_constellation.camodel

class CaLoginModel {

    var a: String? = null

    var b: Int? = null

    var c: String? = null
    var d: String? = null
    var e: String? = null

    var f: String? = null
    var g: String? = null
    var h: String? = null
    var i: String? = null
    var j: String? = null
    var k: String? = null
    var l: String? = null
    var m: String? = null

}
