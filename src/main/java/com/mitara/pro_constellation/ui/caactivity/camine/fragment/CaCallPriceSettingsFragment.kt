/*
 * Shows a single-choice list of price options for one type and sends the chosen option's id when
 * confirm is tapped. The list comes from SettingsPricePre.grade_price_list into mList, on first
 * lazy show and on pull-to-refresh. A row tap moves the check mark, tracked by mPosition, and
 * filterCheck colours and enables the confirm button to match. After a successful set_up_price
 * call the checked row becomes the only one with select set to 1.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.fragment

import android.os.Bundle
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.PriceSettingBean
import com.mitara.pro_constellation.caconfig.CaRequestWhat
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.SettingsPricePre
import com.mitara.pro_constellation.ui.caadapter.CaCallPriceSettingsAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_call_price_setting.*

class CaCallPriceSettingsFragment : BaseFragment<SettingsPricePre>() {
    private var mAdapter: CaCallPriceSettingsAdapter? = null
    private val mList = ArrayList<PriceSettingBean>()
    // Read from arguments in getArgument; it stays 1 only when no arguments bundle was set.
    private var type = 1
    // Index in mList of the checked row, or -1 when none is checked; both click handling and
    // confirm depend on it.
    private var mPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_call_price_setting
    }

    override fun getArgument() {
        arguments?.let {
            type = it.getInt(TYPE)
        }
    }

    override fun initView() {
        mAdapter = CaCallPriceSettingsAdapter(mList).apply {
            setEmptyView(R.layout.layout_ca_empty)
        }
        CaRecyclerViewHelper.initRecyclerViewV(
            activity,
            mRecyclerView,
            mAdapter
        )
    }

    override fun initListener() {
        // Only one row is checked at a time: with mPosition 2, tapping row 5 clears row 2, checks
        // row 5 and sets mPosition to 5. Tapping the row that is already checked changes nothing.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean:PriceSettingBean = adapter.getItem(position) as PriceSettingBean

            if (mPosition!=-1){
                if (mPosition!=position){
                    mList[mPosition].check = 0
                    adapter.notifyItemChanged(mPosition)

                    mList[position].check = 1
                    adapter.notifyItemChanged(position)
                    mPosition = position
                }
            }else{
                mList[position].check = 1
                adapter.notifyItemChanged(position)
                mPosition = position
            }
            filterCheck()
        }

        // Pull-to-refresh reloads without a progress dialog; the success path then clears the
        // check.
        refreshLayout.setOnRefreshListener {
            grade_price_list(CaRequestWhat.REFURBISH,type,false,false)
        }

        // Nothing is sent while no row is checked, and filterCheck keeps the button disabled in
        // that state.
        sb_confirm.setOnClickListener {
            if (mPosition!=-1){
                presenter.set_up_price(mList[mPosition].id, object : SimpleCallBack<Any>() {
                    override fun onError(e: ApiException?) {
                        ToastUtils.showShort(e?.message)
                    }
                    override fun onSuccess(t: Any?) {
                        // select marks the price that was applied, while check marks the pending
                        // tap, so every row is reset before the confirmed row is set.
                        mList.forEach {
                            it.select=0
                        }
                        mList[mPosition].select = 1
                        mAdapter?.notifyDataSetChanged()
                        ToastUtils.showShort("设置成功")
                    }
                })
            }
        }
    }

    // Called after every click and after a reload, so the button state always follows mPosition.
    private fun filterCheck() {
        if (mPosition!=-1){
            sb_confirm.setShapeSolidColor(ColorUtils.getColor(R.color.colorAccent)).setUseShape()
            sb_confirm.isEnabled=true
        }else{
            sb_confirm.setShapeSolidColor(ColorUtils.getColor(R.color.ca_gary_cc)).setUseShape()
            sb_confirm.isEnabled=false
        }
    }

    override fun initData() {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The first load runs when the fragment is first shown, with a progress dialog.
        grade_price_list(CaRequestWhat.REFURBISH,type,true,true)
    }

    /**
     * 估价列表
     */
    private fun grade_price_list(what:Int,type:Int,isShowProgress:Boolean,isCancel:Boolean) {
        presenter.grade_price_list(type,object :ProgressDialogCallBack<List<PriceSettingBean>>(mProgressDialog,isShowProgress,isCancel){
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                // what chooses which refresh indicator to stop; only LOAD_MORE stops the load-more
                // one.
                if (what==CaRequestWhat.LOAD_MORE)refreshLayout.finishLoadMore() else refreshLayout.finishRefresh()
            }
            override fun onSuccess(t: List<PriceSettingBean>) {
                // Only REFURBISH replaces the list; any other what value just notifies the
                // adapter.
                if (what==CaRequestWhat.REFURBISH){
                    refreshLayout.finishRefresh()
                    // The new list has no checked row, so mPosition and the confirm button are
                    // reset with it.
                    mList.clear()
                    mList.addAll(t)
                    mPosition = -1
                    filterCheck()
                }
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createPresenter(): SettingsPricePre {
        return SettingsPricePre()
    }

    companion object {
        const val TYPE: String = "type"
        /**
         * Pass the result to the host; type is read back in getArgument and sent with each list
         * request.
         */
        fun newInstance(type:Int): CaCallPriceSettingsFragment {
            val args = Bundle()
            args.putInt(TYPE,type)
            val fragment = CaCallPriceSettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
