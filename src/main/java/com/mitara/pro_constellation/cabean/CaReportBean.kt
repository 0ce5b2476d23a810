package com.mitara.pro_constellation.cabean

/**
 *
 * desc   : 举报 bean
 */

class CaReportBean(var text:String){
    /**
     * Starts unchecked for every report option; only the text comes from the constructor.
     */
    var check:Boolean=false
}
