/*
 * Lets the user pick one of twelve constellation items and saves the choice before the host
 * PlotSplashActivity moves on. initData fills mList, and initView wraps it in a
 * PlotConstellationAdapter. The adapter's click handler keeps at most one item checked, records
 * its caId and enables or greys out the confirm button. The confirm button sends caId through
 * UserInfoPre.user_info_update_ca. Only a successful reply advances the step, and an error shows
 * its message as a toast.
 */
package com.mitara.pro_constellation.ui.caactivity.casplash.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pets.common.utils.FastClickUtil
import com.pets.common.widget.super_view.SuperButton
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaLocationBean
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.ui.caactivity.casplash.PlotSplashActivity
import com.mitara.pro_constellation.ui.caadapter.PlotConstellationAdapter
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class PlotSplashFragment4 : BaseFragment<UserInfoPre>() {
    /**
     * Items the click handler reads and changes by adapter position.
     */
    private var mList: ArrayList<CaLocationBean> = ArrayList()
    /**
     * The caId of the checked item, sent on confirm. It starts at 0 and keeps its last value after
     * that item is unchecked.
     */
    private var caId = 0
    /**
     * Position of the last tapped item, or -1 before any tap. After a deselect it still points at
     * the now-unchecked item.
     */
    private var mPosition: Int = -1
    private var mAdapter: PlotConstellationAdapter? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_plot_splash4
    }

    override fun initData() {
        // Clearing first keeps a repeat call from growing the list to 24 entries.
        mList.clear()
        // Each item pairs an icon with an id from 1 to 12 in list order, so position 0 has caId 1
        // and position 11 has caId 12.
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_mojiezuo_icon_font, 1))
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_shuipingzuo_icon_font, 2))
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_shuangyuzuo_icon_font, 3))
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_baiyangzuo_icon_font, 4))
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_jinniuzuo_icon_font, 5))
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_shuangzizuo_icon_font, 6))
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_juxiezuo_icon_font, 7))
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_shizizuo_icon_font, 8))
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_chunvzuo_icon_font, 9))
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_tianchengzuo_icon_font, 10))
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_tianxiezuo_icon_font, 11))
        mList.add(CaLocationBean(R.mipmap.icon_yindaoye_sheshouzuo_icon_font, 12))
        // Does nothing while mAdapter is still null.
        mAdapter?.notifyDataSetChanged()
    }

    override fun initView() {
        // Built from mList, whose items the click handler below checks and unchecks by position.
        mAdapter = PlotConstellationAdapter(mList)
        CaRecyclerViewHelper.initRecyclerViewG(
            activity,
            view!!.findViewById<RecyclerView>(R.id.mRecyclerView),
            mAdapter,
            3
        )
        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {

                // Single selection; tapping the selected item again toggles it
                if (mPosition != -1) {
                    // Moving the selection. For example, with item 3 checked, tapping item 5
                    // unchecks 3, checks 5, refreshes both rows and sets mPosition to 5.
                    if (mPosition != position) {
                        mList[mPosition].isChecked = false
                        adapter.notifyItemChanged(mPosition)
                        mList[position].isChecked = true
                        adapter.notifyItemChanged(position)
                        mPosition = position
                    } else {
                        // Tapping the remembered item flips its state, so a second tap unchecks it
                        // and a third tap checks it again.
                        mList[mPosition].isChecked = !mList[position].isChecked
                        adapter.notifyItemChanged(position)
                        mPosition = position
                    }
                } else {
                    // First tap: there is nothing to uncheck, so only this row changes.
                    mList[position].isChecked = true
                    adapter.notifyItemChanged(position)
                    mPosition = position
                }

                // If the tapped item ended up checked, it is it[0] here. If it was just unchecked,
                // the list is empty.
                var newLists = mList.filter { it.isChecked }
                newLists.let {
                    if (it.isNotEmpty()) {
                        caId = it[0].caId

                        // With an item checked, the button is enabled and drawn with a 135-degree
                        // gradient between the two theme colours.
                        view!!.findViewById<SuperButton>(R.id.sb_ok).setEnabled(true)
                        view!!.findViewById<SuperButton>(R.id.sb_ok)
                            .setShapeGradientAngle(135)
                            .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor))
                            .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                            .setUseShape()
                    } else {
                        // With nothing checked, the button is disabled and both gradient ends use
                        // the same grey, giving a flat fill. caId keeps its old value, but the
                        // disabled button does not take taps.
                        view!!.findViewById<SuperButton>(R.id.sb_ok).setEnabled(false)
                        view!!.findViewById<SuperButton>(R.id.sb_ok)
                            .setShapeGradientAngle(135)
                            .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gary_cc))
                            .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gary_cc))
                            .setUseShape()
                    }
                }
            }
        })

    }

    override fun initListener() {
        view!!.findViewById<SuperButton>(R.id.sb_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick02()) {
                    // presenter!! throws if no presenter exists. The request carries caId, which
                    // is still 0 unless an item has been selected.
                    presenter!!.user_info_update_ca(caId, object : SimpleCallBack<Any>() {
                        // Only a successful update moves the host activity to the next step.
                        override fun onSuccess(t: Any?) {
                            (activity as PlotSplashActivity).setSteps()
                        }

                        override fun onError(e: ApiException?) {
                            // On error the step does not advance, so the user can tap confirm
                            // again.
                            ToastUtils.showLong(e?.message)
                        }

                    })
                }
            }
        })
    }


    override fun createPresenter(): UserInfoPre {
        return UserInfoPre()
    }

    override fun getArgument() {
    }


    companion object {
        /**
         * Takes no arguments, matching the empty getArgument.
         */
        fun newInstance(): PlotSplashFragment4 {
            return PlotSplashFragment4()
        }
    }
}
