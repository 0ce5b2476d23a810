/*
 * Leaf BaseNode that carries a title, icon, url and params, filled by Gson from keys "a" to "d";
 * childNode is null, so it has no children.
 */
package com.mitara.pro_constellation.cabean.node

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName

class TitleNode :  BaseNode() {
    @SerializedName("a")
    var title: String? = null
    @SerializedName("b")
    var icon: String? = null
    @SerializedName("c")
    var url: String? = null
    @SerializedName("d")
    var params: String? = null
    override val childNode: MutableList<BaseNode>? = null

}
