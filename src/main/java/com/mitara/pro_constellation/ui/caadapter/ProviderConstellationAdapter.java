/*
 * Node adapter for the constellation list. The constructor registers a full-span title provider
 * and a regular index provider, and getItemType maps each node class to the view type those
 * providers render.
 */
package com.mitara.pro_constellation.ui.caadapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.mitara.pro_constellation.cabean.node.DynamicNode;
import com.mitara.pro_constellation.cabean.node.ItemNode;
import com.mitara.pro_constellation.cabean.node.ItemsNode;
import com.mitara.pro_constellation.cabean.node.RootNode;
import com.mitara.pro_constellation.ui.caadapter.base.ItemType;
import com.mitara.pro_constellation.ui.caadapter.provider.IndexNodeProvider;
import com.mitara.pro_constellation.ui.caadapter.provider.TitleNodeProvider;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 星座adapter
 */
public class ProviderConstellationAdapter extends BaseNodeAdapter {
    public ProviderConstellationAdapter(){
        // Full span makes title rows stretch across every column when the list uses a grid layout.
        addFullSpanNodeProvider(new TitleNodeProvider());
        addNodeProvider(new IndexNodeProvider());
    }

    /**
     * RootNode and ItemsNode become TITLE_VIEW, while ItemNode and DynamicNode become
     * DYNAMIC_VIEW. Any other node class returns -1.
     */
    @Override
    public int getItemType(@NotNull List<? extends BaseNode> list, int i) {
        BaseNode obj = list.get(i);
        if (obj instanceof RootNode) {
            return ItemType.TITLE_VIEW;
        } else if (obj instanceof ItemsNode) {
            return ItemType.TITLE_VIEW;
        } else if (obj instanceof ItemNode) {
            return ItemType.DYNAMIC_VIEW;
        }else if(obj instanceof DynamicNode){
            return ItemType.DYNAMIC_VIEW;
        }
        return -1;
    }
}
