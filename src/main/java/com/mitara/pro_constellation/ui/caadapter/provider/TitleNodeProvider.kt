/*
 * Binds the TITLE_VIEW section headers of a node list and opens a "more" list screen when a header
 * is tapped. RootNode headers show a resource icon and a category name and open
 * ConstellationMoreListActivity. ItemsNode headers show a title, set the icon and "more"
 * visibility from their data, and open IndexNewMoreListActivity. Each branch passes its node's
 * fields to the started activity in a Bundle.
 */
package com.mitara.pro_constellation.ui.caadapter.provider

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.node.ItemsNode
import com.mitara.pro_constellation.cabean.node.RootNode
import com.mitara.pro_constellation.ui.caadapter.base.ItemType
import com.mitara.pro_constellation.ui.caactivity.cafragment.home.ConstellationMoreListActivity
import com.mitara.pro_constellation.ui.caactivity.cafragment.home.IndexNewMoreListActivity

class TitleNodeProvider : BaseNodeProvider() {
    override val itemViewType: Int = ItemType.TITLE_VIEW

    override val layoutId: Int = R.layout.def_section_head

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item is RootNode) {
            val headerNode = item.headerNode
            helper.setImageResource(R.id.iv_icon, headerNode.resources)
            helper.setText(R.id.tv_ca_title, headerNode.caName)
        } else if (item is ItemsNode) {
            val title = item.titleNode
            val imageView = helper.getView<ImageView>(R.id.iv_icon)
            // Only the visibility follows title.icon: an empty string hides the image, and
            // anything else shows it.
            if (TextUtils.isEmpty(title.icon)) {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
            }
            // The more label appears only when title.url is non-empty.
            helper.setVisible(R.id.tv_more, !TextUtils.isEmpty(title.url))
            helper.setText(R.id.tv_ca_title, title.title)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (data is RootNode) {
            val headerNode = data.headerNode
            val bundle = Bundle()
            // These key names are what the started activity receives, so renaming one here without
            // changing the reader breaks the hand-off.
            bundle.putInt("catId", headerNode.caId)
            bundle.putString("title", headerNode.caName)
            ActivityUtils.startActivity(bundle, ConstellationMoreListActivity::class.java)
        } else if (data is ItemsNode) {
            val title = data.titleNode
            val bundle = Bundle()
            bundle.putString("title", title.title)
            bundle.putString("params", title.params)
            // The click opens the activity and passes url whether or not the more label was shown.
            bundle.putString("url", title.url)
            ActivityUtils.startActivity(bundle, IndexNewMoreListActivity::class.java)

        }
    }
}
