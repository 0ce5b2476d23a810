/*
 * Section-list row that is either a header carrying a HeaderNode or a body row carrying an
 * IndexBean, chosen by the isHeader flag.
 */
package com.mitara.pro_constellation.cabean.section;

import com.chad.library.adapter.base.entity.JSectionEntity;
import com.mitara.pro_constellation.cabean.IndexBean;
import com.mitara.pro_constellation.cabean.node.HeaderNode;

public class ConstellationJSectionBean extends JSectionEntity {

    /**
     * Read back by isHeader() to pick header or body layout; the constructor does not check that
     * the matching field is non-null.
     */
    public boolean isHeader;
    public HeaderNode headerNode;
    //正文
    public IndexBean indexBean;

    public ConstellationJSectionBean(boolean isHeader, HeaderNode headerNode, IndexBean indexBean) {
        this.isHeader = isHeader;
        this.headerNode = headerNode;
        this.indexBean = indexBean;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }
}
