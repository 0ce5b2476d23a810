/*
 * Builds a FlowTagLayout over three TagBeans with checked mode 1 and clicks its child views. It
 * checks the beans' checked flags, the views' selected state and the positions the click listener
 * receives. The adapter copies isChecked into each view's selected flag, which is what lets
 * selected() read the checks back from the views.
 */
package com.pets.common.widget.flowtag

import android.view.View
import org.robolectric.RuntimeEnvironment
import com.mitara.pro_constellation.R
import com.pets.common.widget.flowtag.adapter.BaseFlowAdapter
import com.pets.common.widget.flowtag.adapter.BaseTagHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlowTagLayoutTest {

    /**
     * Ids run from 1 to 3 so that a checked id can be told apart from its position; tag i has id i
     * + 1.
     */
    private val tags = List(3) { i -> TagBean().apply { tagId = i + 1; b = "tag$i" } }
    private val clicked = mutableListOf<Int>()

    private fun layout(cancelable: Boolean) = FlowTagLayout<TagBean>(RuntimeEnvironment.getApplication()).apply {
        setTagCheckedMode(1)
        setTagCancelable(cancelable)
        setOnTagClickListener(object : FlowTagLayout.OnTagClickListener {
            override fun onItemClick(parent: FlowTagLayout<OptionCheck>?, view: View?, position: Int) {
                clicked.add(position)
            }
        })
        adapter = object : BaseFlowAdapter<TagBean, BaseTagHolder>(R.layout.item_ca_plot_ca_tag, tags) {
            override fun convert(holder: BaseTagHolder, item: TagBean) {
                holder.setText(R.id.tag_item, item.b)
                holder.getView<View>(R.id.tag_item).isSelected = item.isChecked
            }
        }
    }

    private fun checked() = tags.filter { it.isChecked }.map { it.tagId }

    private fun FlowTagLayout<*>.selected() = (0 until childCount).filter { getChildAt(it).isSelected }

    @Test
    fun oneTagAtATimeAndACancelableTagUnchecksOnASecondClick() {
        val layout = layout(cancelable = true)
        layout.getChildAt(0).performClick()
        layout.getChildAt(2).performClick()
        // After clicks on positions 0 and then 2, only id 3 stays checked and only child 2 is
        // selected, so the second click replaced the first.
        assertEquals(listOf(3), checked())
        assertEquals(listOf(2), layout.selected())
        layout.getChildAt(2).performClick()
        assertEquals(emptyList<Int>(), checked())
        assertEquals(listOf(0, 2, 2), clicked)
    }
}
