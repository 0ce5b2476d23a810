/*
 * Groups constellation items into sections for a node-based adapter. The type of each node decides
 * which provider draws it: RootNode rows become headers that span the full width, and all other
 * nodes become cells.
 */
package com.mitara.pro_constellation.ui.caadapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.mitara.pro_constellation.cabean.node.RootNode;
import com.mitara.pro_constellation.ui.caadapter.provider.IndexNodeProvider;
import com.mitara.pro_constellation.ui.caadapter.provider.TitleNodeProvider;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 星座分组: each RootNode heads a full row over its ItemNode cells.
 */
public class SectionQuickAdapter extends BaseNodeAdapter {
    public SectionQuickAdapter() {
        // A full-span provider puts each section title alone on its row in a grid.
        addFullSpanNodeProvider(new TitleNodeProvider());
        addNodeProvider(new IndexNodeProvider());
    }

    @Override
    public int getItemType(@NotNull List<? extends BaseNode> list, int i) {
        // A RootNode gets type 2 and every other node gets type 3. The provider registered for
        // each type draws that row.
        return list.get(i) instanceof RootNode ? 2 : 3;
    }
}
