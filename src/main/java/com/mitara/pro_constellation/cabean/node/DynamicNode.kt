/*
 * Wraps one IndexBean as a leaf node in a BaseNode tree; childNode is null, so it has no children.
 */
package com.mitara.pro_constellation.cabean.node

import com.chad.library.adapter.base.entity.node.BaseNode
import com.mitara.pro_constellation.cabean.IndexBean

class DynamicNode(
        val indexBean: IndexBean
) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}
