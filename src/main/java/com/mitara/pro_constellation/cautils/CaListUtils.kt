/*
 * Turns server lists into lists of tag beans or into adapter nodes. The sectioned builders wrap
 * each group of DynamicNode or ItemNode children in a parent that carries a header or title node.
 * compareActiveMoreIndexList returns the children alone. Every method returns a new list, and null
 * or empty input yields an empty one rather than null.
 */
package com.mitara.pro_constellation.cautils

import android.text.TextUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.pets.common.widget.flowtag.TagBean
import com.mitara.pro_constellation.cabean.ConstellationBean
import com.mitara.pro_constellation.cabean.ConstellationIndexBean
import com.mitara.pro_constellation.cabean.IndexBean
import com.mitara.pro_constellation.cabean.node.DynamicNode
import com.mitara.pro_constellation.cabean.node.HeaderNode
import com.mitara.pro_constellation.cabean.node.ItemNode
import com.mitara.pro_constellation.cabean.node.ItemsNode
import com.mitara.pro_constellation.cabean.node.RootNode
import com.mitara.pro_constellation.cabean.node.TitleNode
import com.mitara.pro_constellation.caenums.ConstellationEnum

object CaListUtils {

    fun compareTagList(list: List<String?>?): ArrayList<TagBean> {
        val tagBeen = arrayListOf<TagBean>()
        if (list == null) {
            return tagBeen
        }
        for (item in list) {
            // Drops null entries, empty entries and the literal text "null", so a stringified null
            // never becomes a tag.
            if (!TextUtils.isEmpty(item) && item != "null") {
                val bean = TagBean()
                bean.b = item
                tagBeen.add(bean)
            }
        }
        return tagBeen
    }

    /**
     * Sections follow the order of listId, not of data. An id with no matching bean is skipped,
     * and a repeated id yields a repeated section. For example, listId [3, 1] with caIds [1, 3, 1]
     * gives a section for 3 with one item, then a section for 1 with two items in data order. Each
     * id rescans all of data.
     */
    fun compareCaList(listId: List<Int>, data: List<ConstellationBean>): ArrayList<BaseNode> {
        val baseNodes = arrayListOf<BaseNode>()
        for (index in listId) {
            val filterData = data.filter { it.caId == index }
            if (filterData.isNotEmpty()) {
                val childNode = mutableListOf<BaseNode>()
                for (item in filterData) {
                    childNode.add(ItemNode(item))
                }
                val headerNode = HeaderNode(
                    index,
                    ConstellationEnum.getInstance(index).name,
                    ConstellationEnum.getInstance(index).iconId
                )
                val node = RootNode(childNode, headerNode)
                baseNodes.add(node)
            }
        }
        return baseNodes
    }

    fun compareIndexList(result: List<ConstellationIndexBean>?): ArrayList<BaseNode> {
        val baseNodes = arrayListOf<BaseNode>()
        if (result == null) {
            return baseNodes
        }
        for (item in result) {
            // Entries whose data is null are skipped. A non-null but empty data still gives a
            // titled section with no children, and null elements inside data are dropped.
            if (item.data != null) {
                val titleNode = TitleNode()
                titleNode.title = item.title
                titleNode.icon = item.icon
                titleNode.url = item.url
                titleNode.params = item.params
                val childNode = mutableListOf<BaseNode>()
                item.data?.filterNotNull()?.forEach {
                    childNode.add(DynamicNode(it))
                }
                val node = ItemsNode(childNode, titleNode)
                baseNodes.add(node)
            }
        }
        return baseNodes
    }

    fun compareActiveIndexList(result: List<IndexBean>?): ArrayList<BaseNode> {
        val baseNodes = arrayListOf<BaseNode>()
        if (result == null || result.isNullOrEmpty()) {
            return baseNodes
        }
        // Every item goes under one section with this fixed title, and no url, icon or params are
        // set.
        val titleNode = TitleNode()
        titleNode.title = "活跃"
        val childNode = mutableListOf<BaseNode>()
        for (item in result) {
            childNode.add(DynamicNode(item))
        }
        val node = ItemsNode(childNode, titleNode)
        baseNodes.add(node)
        return baseNodes
    }

    /**
     * Returns one DynamicNode per item in input order, with no TitleNode or ItemsNode parent.
     */
    fun compareActiveMoreIndexList(result: List<IndexBean>?): ArrayList<BaseNode> {
        val baseNodes = arrayListOf<BaseNode>()
        if (result == null || result.isNullOrEmpty()) {
            return baseNodes
        }
        for (item in result) {
            baseNodes.add(DynamicNode(item))
        }
        return baseNodes
    }

}
