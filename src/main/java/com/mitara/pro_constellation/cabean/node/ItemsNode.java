/*
 * Tree-list node that groups child nodes under a TitleNode; the adapter reads its children through
 * getChildNode.
 */
package com.mitara.pro_constellation.cabean.node;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ItemsNode extends BaseNode {

    /**
     * Handed back as is by getChildNode, so edits to this list change what the adapter sees; null
     * leaves no children.
     */
    public List<BaseNode> childNode;
    public TitleNode titleNode;

    public ItemsNode(List<BaseNode> childNode, TitleNode titleNode) {
        this.childNode = childNode;
        this.titleNode = titleNode;
    }

    @Override
    @Nullable
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public TitleNode getTitleNode() {
        return titleNode;
    }

    public void setTitleNode(TitleNode titleNode) {
        this.titleNode = titleNode;
    }
}
