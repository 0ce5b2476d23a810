/*
 * Shows the top three ranked users in a header with three fixed slots. Each slot is a clickable
 * block holding a nickname, an online indicator and an avatar. Each call to setHeaderData rebuilds
 * all three slots from the list passed in, and tapping a slot opens that user's profile through
 * CaProfileUtils.
 */
package com.mitara.pro_constellation.ui.caadapter.banner_holder_view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaRankBean
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaProfileUtils

@SuppressLint("ViewConstructor")
class CaRankHeaderView : RelativeLayout {
    constructor(context: Context?) : super(context)


    /**
     * This is the only constructor that inflates layout_header_rank into this view, and
     * LayoutInflater calls it when the view comes from XML. The findViewById lookups in
     * setHeaderData depend on that inflated layout.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_header_rank, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Hiding all three slots first means a list shorter than the previous one leaves no stale
     * entries, and a null or empty list leaves the header blank. For example, two entries show
     * slots one and two and keep slot three hidden.
     */
    fun setHeaderData(data: List<CaRankBean>?) {
        findViewById<LinearLayout>(R.id.layout_one).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_two).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_three).visibility = View.GONE
        // Indexes 0, 1 and 2 fill the three slots; later entries belong to the list below.
        data?.forEachIndexed { index, bean ->
            if (index == 0) {
                findViewById<LinearLayout>(R.id.layout_one).visibility = View.VISIBLE
                // The listener is replaced on every call and captures this bean, so a tap opens
                // the profile of the user currently shown in the slot.
                findViewById<LinearLayout>(R.id.layout_one).setOnClickListener {
                    CaProfileUtils.startActivity(bean.userId)
                }
                findViewById<TextView>(R.id.tv_nickname1).text = bean.nickname
                CaProfileUtils.setOnline(bean.status, findViewById(R.id.sb_online1))
                CaGlideUtils.getInstance().loadImages(
                    this.context,
                    findViewById(R.id.avatar1), bean.avatar, R.mipmap.ca_ic_default_avatar
                )
            } else if (index == 1) {
                // Slots two and three repeat the same sequence with their own ids, so a change to
                // one slot's binding usually has to be made in all three branches.
                findViewById<LinearLayout>(R.id.layout_two).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_two).setOnClickListener {
                    CaProfileUtils.startActivity(bean.userId)
                }
                findViewById<TextView>(R.id.tv_nickname2).text = bean.nickname
                CaProfileUtils.setOnline(bean.status, findViewById(R.id.sb_online2))
                CaGlideUtils.getInstance().loadImages(
                    this.context,
                    findViewById(R.id.avatar2), bean.avatar, R.mipmap.ca_ic_default_avatar
                )
            } else if (index == 2) {
                findViewById<LinearLayout>(R.id.layout_three).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_three).setOnClickListener {
                    CaProfileUtils.startActivity(bean.userId)
                }
                findViewById<TextView>(R.id.tv_nickname3).text = bean.nickname
                CaProfileUtils.setOnline(bean.status, findViewById(R.id.sb_online3))
                CaGlideUtils.getInstance().loadImages(
                    this.context,
                    findViewById(R.id.avatar3), bean.avatar, R.mipmap.ca_ic_default_avatar
                )
            }
        }
    }
}
