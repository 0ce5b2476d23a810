/*
 * Shows the wallet's bill entries in a vertical list, paged by pageNum. initData makes the first
 * load with the progress dialog. Pull-to-refresh resets pageNum to 1, and load-more asks for the
 * current pageNum. Both go through query_bill_list, whose callback replaces or appends rows and
 * ends the matching refresh or load-more state. Tapping a row opens CaBillDetailsActivity with
 * that bill passed as a Parcelable.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.wallet

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaBillBean
import com.mitara.pro_constellation.caconfig.CaRequestWhat
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.BanclePre
import com.mitara.pro_constellation.ui.caadapter.CaBillListAdapter
import com.pets.progect.base.BaseActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_ca_com_rv.*

/**
 * 账单明细
 */
class CaBillListActivity : BaseActivity<BanclePre>() {

    override fun getLayoutId(): Int = R.layout.activity_ca_com_rv

    // Next page to fetch. It moves on only after a page of at least 10 entries.
    var pageNum = 1
    private val mAdapter = CaBillListAdapter(ArrayList())

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.ca_icon_return_black)
        title_name.text = "明细"
    }

    override fun createPresenter() = BanclePre()

    override fun initView() {
        CaRecyclerViewHelper.initRecyclerViewV(this, mRecyclerView, mAdapter)
        // Shown when there are no bills, and again if a refresh returns an empty list.
        mAdapter.setEmptyView(R.layout.layout_ca_empty)
    }

    override fun initData() {
        query_bill_list(CaRequestWhat.REFURBISH, true)
    }

    // "what" 1 replaces the list from page 1, 2 appends the next page.
    private fun query_bill_list(what: Int, isShowProgress: Boolean) {
        // Only pageNum is sent, so the >= 10 test below assumes the server's page size is 10.
        presenter.query_bill_list(pageNum, object :
            ProgressDialogCallBack<MutableList<CaBillBean>>(mProgressDialog, isShowProgress, false) {
            override fun onSuccess(result: MutableList<CaBillBean>) {
                if (what == CaRequestWhat.REFURBISH) {
                    refreshLayout.finishRefresh()
                    // A refresh replaces every row, while a load-more appends below the existing
                    // ones.
                    mAdapter.setList(result)
                } else {
                    mAdapter.addData(result)
                }
                // For example, 10 bills move the next load to the following page, while 3 bills
                // turn load-more off as the end of the list.
                if (result.size >= 10) {
                    pageNum++
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            // pageNum is left as it was, so the failed page is requested again next time.
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
    }

    override fun initListener() {
        title_left_view.setOnClickListener { finish() }
        mAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            // The whole bill goes to the details screen under "billBean", so that screen needs no
            // request to show it.
            bundle.putParcelable("billBean", mAdapter.getItem(position))
            ActivityUtils.startActivity(bundle, CaBillDetailsActivity::class.java)
        }
        refreshLayout.setOnRefreshListener {
            // Reset first because query_bill_list reads pageNum when it sends the request.
            pageNum = 1
            query_bill_list(CaRequestWhat.REFURBISH, false)
        }
        refreshLayout.setOnLoadMoreListener { query_bill_list(CaRequestWhat.LOAD_MORE, false) }
    }

    override fun onRetryBtnClick() {
    }
}
