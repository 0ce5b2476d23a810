/*
 * A RelativeLayout header that inflates layout_header_ca_co only in the two-argument constructor,
 * the one used when the view is declared in XML. The one- and three-argument constructors build it
 * with no child views.
 */
package com.mitara.pro_constellation.cawidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.mitara.pro_constellation.R

class CaConstellationHeaderView: RelativeLayout {

    /**
     * Label i pairs with image i of mItemImgs; both arrays hold six entries.
     */
    private val mItemTexts : Array<String> = arrayOf("安全中心 ","特色服务","投资理财","转账汇款","我的账户","信用卡")
    private val mItemImgs : IntArray = intArrayOf(
        R.mipmap.ca_ic_default_avatar,R.mipmap.ca_ic_default_avatar,R.mipmap.ca_ic_default_avatar,
        R.mipmap.ca_ic_default_avatar,R.mipmap.ca_ic_default_avatar,R.mipmap.ca_ic_default_avatar);


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(
            R.layout.layout_header_ca_co,
            this
        )

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    fun init() {
    }

}
