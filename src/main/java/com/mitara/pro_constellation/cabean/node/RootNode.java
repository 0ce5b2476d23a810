/*
 * Top-level tree-list node pairing a HeaderNode with the nodes listed beneath it; childNode has no
 * setter, so it is set through the constructor or the public field.
 */
package com.mitara.pro_constellation.cabean.node;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RootNode extends BaseNode {

    public List<BaseNode> childNode;
    public HeaderNode headerNode;

    public RootNode(List<BaseNode> childNode, HeaderNode headerNode) {
        this.childNode = childNode;
        this.headerNode = headerNode;
    }

    @Override
    @Nullable
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public HeaderNode getHeaderNode() {
        return headerNode;
    }

    public void setHeaderNode(HeaderNode headerNode) {
        this.headerNode = headerNode;
    }
}
