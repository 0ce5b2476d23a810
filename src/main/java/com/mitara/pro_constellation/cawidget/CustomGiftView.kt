/*
 * A gift picker panel. Once initView runs, it puts a GiftViewAdapter on pageView, wires the
 * recharge and send buttons, and starts two presenter requests: one fills mList with gifts and one
 * shows the account balance. Item clicks keep one selection by tracking the last clicked index in
 * position and the chosen gift in sysDictEntity. They restyle tv_give_away as enabled or grey.
 * Pressing send hands sysDictEntity to the GiftSendCallBack given through setCallBack, and
 * cancelRequest forwards to the same presenter.
 */
package com.mitara.pro_constellation.cawidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.AccountToBean
import com.mitara.pro_constellation.cabean.CaGiftBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.capresenter.GiftPre
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity
import com.mitara.pro_constellation.ui.caadapter.GiftAdapter
import com.mitara.pro_constellation.ui.caadapter.GiftViewAdapter
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.layout_ca_giftview.view.*

/**
 * 功能描述：自定义礼物选择弹窗
 */
class CustomGiftView : LinearLayout {

    // Created on first access, so cancelRequest reaches the same presenter that issued the
    // gift-list and account requests.
    private val gratuityPresenter: GiftPre by lazy { GiftPre() }

    private var mViewAdapter: GiftViewAdapter? = null

    // Gifts shown in the grid, also indexed by the last click position to clear the old item's
    // select flag; requestGiftList appends to it rather than replacing it.
    private val mList = ArrayList<CaGiftBean>()

    // Null until setCallBack is called; until then pressing send does nothing.
    private var callBack: GiftSendCallBack<CaGiftBean>? = null

    constructor(context: Context?) : this(context, null)
    // Only this constructor, and the one-argument form that delegates to it, inflates
    // layout_ca_giftview and sets the bottom bar's visibility.
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_ca_giftview, this)
        // user type 2 hides the bottom bar (diamonds and send button)
        if (CaPreferenceHelper.user_type() == 2) {
            rel_bottom.visibility = View.GONE
        } else {
            rel_bottom.visibility = View.VISIBLE
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    // Index of the last clicked gift, -1 before any click; it is kept after that item is toggled
    // off, so a repeat click on it toggles it again.
    private var position: Int = -1

    // On success, adds the fetched gifts to mList and refreshes pageView with the whole list; on
    // failure it only logs, leaving the grid unchanged.
    private fun requestGiftList() {
        gratuityPresenter.gratuity_list(object : SimpleCallBack<CacheResult<List<CaGiftBean>>>() {
            override fun onError(e: ApiException) {
                LogUtils.e("请求失败：${e.message}")
            }

            override fun onSuccess(result: CacheResult<List<CaGiftBean>>) {
                mList.addAll(result.data)
                pageView.updateAll(mList)
            }

        })
    }

    // The gift that send passes on; null when nothing is selected.
    private var sysDictEntity: CaGiftBean? = null

    fun cancelRequest() {
        gratuityPresenter.cancelRequest()
    }

    // Call once after construction: builds the adapter with the selection handler, binds both
    // buttons, attaches the adapter, then starts both requests.
    fun initView(context: Context) {
        mViewAdapter = GiftViewAdapter(context, object :
            GiftAdapter.OnItemClickListener<CaGiftBean> {

            override fun onItemClick(
                groupPosition: Int,
                groupBean: CaGiftBean?,
                position: Int,
                item: CaGiftBean
            ) {
                // Example: with position -1, clicking item 3 selects it and stores 3; clicking
                // item 5 then selects 5 and clears mList[3]; clicking 5 again takes the else
                // branch and toggles it off.
                if (this@CustomGiftView.position != position) {
                    item.select = true
                    if (this@CustomGiftView.position != -1) {
                        mList[this@CustomGiftView.position].select = false
                    }
                    sysDictEntity = item
                    tv_give_away.isEnabled = true
                    tv_give_away.setShapeGradientAngle(135)
                        .setShapeGradientStartColor(
                            ColorUtils.getColor(R.color.ca_gradientStartColor)/*渐变的开始颜色*/
                        )
                        .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor)) /*渐变的结束颜色*/
                        .setUseShape()                         /*设置背景 drawable*/

                } else {
                    // Same item clicked again: flip its flag and enable or grey out the send
                    // button to match.
                    item.select = !item.select
                    if (item.select) {
                        tv_give_away.isEnabled = true
                        sysDictEntity = item
                        tv_give_away.setShapeGradientAngle(135)
                            .setShapeGradientStartColor(
                                ColorUtils.getColor(R.color.ca_gradientStartColor)/*渐变的开始颜色*/
                            )
                            .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor)) /*渐变的结束颜色*/
                            .setUseShape()
                    } else {
                        sysDictEntity = null
                        tv_give_away.isEnabled = false
                        tv_give_away.setShapeGradientAngle(135)
                            .setShapeGradientStartColor(
                                ColorUtils.getColor(R.color.ca_gary_cc)/*渐变的开始颜色*/
                            )
                            .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gary_cc)) /*渐变的结束颜色*/
                            .setUseShape()
                    }

                }
                // Stored in both branches, then the adapter redraws from mList so the select flags
                // show.
                this@CustomGiftView.position = position
                mViewAdapter?.updateAll(mList)
            }
        })
        tv_rec.setOnClickListener {
            if (CaPreferenceHelper.user_type() != 2) PurseActivity.startActivity(
                null
            )
        }
        tv_give_away.setOnClickListener {
            if (CaPreferenceHelper.user_type() != 2) {
                // Passes sysDictEntity as is, which may be null when nothing is selected.
                callBack?.onSendGift(sysDictEntity)
            }
        }
        pageView.adapter = mViewAdapter
        requestGiftList()
        query_account_info()
    }

    // Shows payBalance as the diamond count, set on the UI thread; a null result or an error
    // leaves the current text unchanged.
    fun query_account_info() {
        gratuityPresenter.query_account_info(object : SimpleCallBack<AccountToBean>() {

            override fun onSuccess(result: AccountToBean?) {
                if (result != null) {
                    ThreadUtils.runOnUiThread {
                        setDiamonds(result.payBalance.toString())
                    }
                }
            }

            override fun onError(e: ApiException?) {

            }
        })
    }

    fun setCallBack(callBack: GiftSendCallBack<CaGiftBean>) {
        this.callBack = callBack
    }

    fun setDiamonds(diamonds: String) {
        tv_diamonds.text = diamonds
    }

    // Implemented by the owner to receive the chosen gift when send is pressed.
    interface GiftSendCallBack<T> {
        fun onSendGift(t: T?)
    }
}
