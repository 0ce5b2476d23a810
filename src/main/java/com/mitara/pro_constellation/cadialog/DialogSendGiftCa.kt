/*
 * Shows a dialog with a paged grid of gifts, lets the user pick one, and passes the picked gift to
 * a caller's callback when the send button is tapped. Construction runs initView, which inflates
 * the layout and enables or masks controls by user type. It then wires the adapter and click
 * handlers, starts the gift list request and shows the balance. The list request appends results
 * to mList and refreshes the PageView. Selection is tracked jointly by position (last tapped
 * index, -1 for none) and sysDictEntity (the current choice, or null), and dismissing the dialog
 * cancels the presenter's request.
 */
package com.mitara.pro_constellation.cadialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.ckr.pageview.view.PageView
import com.pets.common.widget.super_view.SuperButton
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaGiftBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.capresenter.GiftPre
import com.mitara.pro_constellation.ui.caadapter.GiftAdapter
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Describe: 赠送礼物
 */
class DialogSendGiftCa(
        context:Context,var balance:String?,
        var callBack: GiftSendCallBack<CaGiftBean>?,
        var clickListener:View.OnClickListener?
) : CaBaseDialog(context, R.style.MyDialog){

    var mAdapter:GiftAdapter?= null

    /**
     * The gift currently chosen, or null when nothing is selected; it is handed unchanged to
     * onSendGift.
     */
    var sysDictEntity:CaGiftBean?=null

    /**
     * Backing list shared by the PageView and the click handler; it is indexed with adjustedPos
     * when clearing the previous selection.
     */
    val mList=ArrayList<CaGiftBean>()

    /**
     * Created on first use in requestGiftList; the dismiss listener uses the same instance to
     * cancel.
     */
    private val gratuityPresenter by lazy { GiftPre() }

    var position:Int

    init {
        initView(context)
        // Runs after initView, but position is only read inside item clicks, so by then it is -1,
        // meaning no gift is selected yet.
        this.position=-1
    }

    interface GiftSendCallBack<T>{
        /**
         * Receives sysDictEntity, which is null if send is tapped while no gift is selected.
         */
        fun onSendGift(giftBean: T?)
    }

    private fun requestGiftList() {
        gratuityPresenter.gratuity_list(object : SimpleCallBack<CacheResult<List<CaGiftBean>>>() {
            override fun onError(e: ApiException) {
                // On failure the error is only logged, so mList stays empty and the grid shows
                // nothing.
                LogUtils.e("请求失败：" + e.message)
            }
            override fun onSuccess(result: CacheResult<List<CaGiftBean>>) {
                // Appends without clearing, so the list holds whatever earlier results it already
                // had plus these.
                mList.addAll(result.data)
                findViewById<PageView>(R.id.pageView).updateAll(mList)
            }
        })
    }

    fun initView(context:Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.ca_dialog_new_gift, null))
        // For user type 2 both action controls are disabled and a mask covers the dialog; tapping
        // the mask dismisses it.
        if (CaPreferenceHelper.user_type() == 2) {
            findViewById<ImageView>(R.id.tv_rec).setEnabled(false)
            findViewById<SuperButton>(R.id.tv_give_away).setEnabled(false)
            findViewById<View>(R.id.mask).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rel_bottom).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.mask).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rel_bottom).visibility = View.VISIBLE
        }

        mAdapter= GiftAdapter(context,object :GiftAdapter.OnItemClickListener<CaGiftBean>{
            override fun onItemClick(parentPos: Int, parentItem: CaGiftBean?, adjustedPos: Int, adjustItem: CaGiftBean?) {
                // Example: a first tap on index 3 (position -1) selects item 3 and enables send. A
                // tap on 5 then clears mList[3] and selects 5. Tapping 5 again takes the else
                // branch and toggles it off.
                if (position != adjustedPos) {
                    adjustItem!!.select = true
                    if(position!=-1) {
                        mList[position].select = false
                    }
                    sysDictEntity=adjustItem
                    findViewById<SuperButton>(R.id.tv_give_away).isEnabled = true
                    findViewById<SuperButton>(R.id.tv_give_away).setShapeGradientAngle(135)
                            .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor))
                            .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                            .setUseShape()
                } else {
                    adjustItem!!.select = !adjustItem.select
                    if (adjustItem.select) {
                        findViewById<SuperButton>(R.id.tv_give_away).isEnabled = true
                        sysDictEntity=adjustItem
                        findViewById<SuperButton>(R.id.tv_give_away).setShapeGradientAngle(135)
                                .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor))
                                .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                                .setUseShape()
                    } else {
                        // Deselecting clears the choice and greys out the send button, so send is
                        // disabled with nothing chosen.
                        sysDictEntity=null
                        findViewById<SuperButton>(R.id.tv_give_away).isEnabled = false
                        findViewById<SuperButton>(R.id.tv_give_away).setShapeGradientAngle(135)
                                .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gary_cc))
                                .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gary_cc))
                                .setUseShape()
                    }
                }
                // Updated in every branch, so after a toggle-off the same index stays current and
                // the next tap on it toggles it back on.
                position = adjustedPos
                // Redraws all pages so the changed select flags show.
                mAdapter?.updateAll(mList)
            }
        })
        findViewById<ImageView>(R.id.tv_rec).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Clicks from user type 2 are ignored here even if the view were enabled.
                if (CaPreferenceHelper.user_type() != 2) {
                    clickListener?.onClick(findViewById<ImageView>(R.id.tv_rec))
                }
            }
        })
        findViewById<SuperButton>(R.id.tv_give_away).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The same user-type guard as the other button; otherwise the current choice,
                // possibly null, goes to the callback.
                if (CaPreferenceHelper.user_type() != 2 ) {
                    callBack?.onSendGift(sysDictEntity)
                }
            }
        })

        findViewById<View>(R.id.mask).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
              dismiss()
            }
        })

        findViewById<PageView>(R.id.pageView).setAdapter(mAdapter)

        initWindowBottomTransparent2()
        requestGiftList()
        setDiamonds(balance)

        // When the dialog closes, the presenter is asked to cancel its gift list request.
        setOnDismissListener { gratuityPresenter.cancelRequest() }
    }

    fun setDiamonds(balance: String?) {
        // A null or empty balance shows "0"; any other value is shown as given.
        if (TextUtils.isEmpty(balance)) {
            findViewById<TextView>(R.id.tv_diamonds).text="0"
        } else {
            findViewById<TextView>(R.id.tv_diamonds).text = balance.toString()
        }
    }
}
