/*
 * Tree-list node holding a caId, a caName and a resources int, used as the header entry of
 * RootNode and of the section bean; it has no children of its own.
 */
package com.mitara.pro_constellation.cabean.node;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class HeaderNode  extends BaseNode {

    public int caId;
    public String caName;
    public int resources;

    public HeaderNode(int caId, String caName, int resources) {
        this.caId = caId;
        this.caName = caName;
        this.resources = resources;
    }

    /**
     * Returning null marks this node as a leaf, so the node adapter has nothing to expand beneath
     * it.
     */
    @Override
    @Nullable
    public List<BaseNode> getChildNode() {
        return null;
    }

    public int getCaId() {
        return caId;
    }

    public String getCaName() {
        return caName;
    }

    public int getResources() {
        return resources;
    }

    public void setCaId(int caId) {
        this.caId = caId;
    }

    public void setCaName(String caName) {
        this.caName = caName;
    }

    public void setResources(int resources) {
        this.resources = resources;
    }
}
