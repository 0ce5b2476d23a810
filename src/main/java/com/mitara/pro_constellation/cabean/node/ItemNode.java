/*
 * Leaf tree-list node that wraps one ConstellationBean so the node adapter can show it as an item
 * row.
 */
package com.mitara.pro_constellation.cabean.node;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.mitara.pro_constellation.cabean.ConstellationBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ItemNode extends BaseNode {

    public ConstellationBean dynamicBean;

    public ItemNode(ConstellationBean dynamicBean) {
        this.dynamicBean = dynamicBean;
    }

    /**
     * Always null, so the node never expands; its data lives only in dynamicBean.
     */
    @Override
    @Nullable
    public List<BaseNode> getChildNode() {
        return null;
    }

    public ConstellationBean getDynamicBean() {
        return dynamicBean;
    }

    public void setDynamicBean(ConstellationBean dynamicBean) {
        this.dynamicBean = dynamicBean;
    }
}
