/*
 * Shows a pageable list of banks and returns the chosen bank's name to the screen that opened it.
 * initView builds the adapter with load-more switched off, initData fetches page 1 through the
 * presenter, and the refresh and load-more listeners call the same query_bank_list. Its request
 * kind decides whether results replace or extend the adapter's list. pageNum is shared state
 * holding the next page to request, and it moves only after a successful load. Tapping an item
 * sets result code 200 with a "bankName" extra and closes the screen.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.anchor

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaBankBean
import com.mitara.pro_constellation.caconfig.CaRequestWhat
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.BindPre
import com.mitara.pro_constellation.ui.caadapter.CaBankListAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class CaBankListActivity : BaseActivity<BindPre>() {

    private var mAdapterCa: CaBankListAdapter? = null
    /**
     * Next page for load-more to request; a full first page sets it to 2.
     */
    private var pageNum = 1

    /**
     * 获取银行列表
     */
    private fun query_bank_list(what: Int, pageNum: Int, isShowProgress: Boolean, isCancel: Boolean) {
        presenter!!.query_bank_list(
            pageNum,
            object : ProgressDialogCallBack<List<CaBankBean>>(
                mProgressDialog,
                isShowProgress,
                isCancel
            ) {
                // The refresh or load-more indicator that started this request is stopped so it
                // does not keep spinning; pageNum is left as is, so the next load-more asks for
                // the same page again.
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                    if (what == CaRequestWhat.LOAD_MORE) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }
                }

                override fun onSuccess(result: List<CaBankBean>) {
                    // A result of at least 10 items is taken to mean more pages may follow: a
                    // refresh returning 10 items sets pageNum to 2 and enables load-more, while
                    // one returning 7 marks the list as having no more data.
                    if (what == CaRequestWhat.REFURBISH) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        mAdapterCa?.setList(result)
                        if (result.size >= 10) {
                            this@CaBankListActivity.pageNum = 2
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(
                                true
                            )
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        // Load-more appends rather than replaces; with pageNum at 2, a 10-item
                        // page moves it to 3, and fewer items end paging.
                        mAdapterCa?.addData(result)
                        if (result.size >= 10) {
                            this@CaBankListActivity.pageNum++
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            })
    }

    override fun initData() {
        // Only this first load shows the cancelable progress dialog; the pull gestures pass false
        // because the refresh layout shows its own indicator.
        query_bank_list(CaRequestWhat.REFURBISH, pageNum, true, true)
    }

    override fun onRetryBtnClick() {

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Page 1 is fetched again rather than the next page; the page counter moves only
            // when the refresh succeeds.
            query_bank_list(CaRequestWhat.REFURBISH, 1, false, false)
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            query_bank_list(CaRequestWhat.LOAD_MORE, pageNum, false, false)
        }

        // mAdapterCa is created in initView; if it is still null here, the safe call attaches no
        // listener and taps do nothing.
        mAdapterCa?.setOnItemClickListener { adapter, _, position ->
            if (!FastClickUtil.isFastClick()) {
                // The raw adapter item is cast to CaBankBean, which holds because this adapter is
                // only filled with query results.
                val bean = adapter.getItem(position) as CaBankBean
                val resultIntent = Intent()
                resultIntent.putExtra("bankName", bean.title)
                // The caller reads the result through code 200 and the "bankName" key, so both
                // must match on its side.
                setResult(200, resultIntent)
                finish()
            }
        }
    }

    override fun initView() {
        // Load-more stays off until a refresh returns a full page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        mAdapterCa = CaBankListAdapter()
        mAdapterCa?.isUseEmpty = true
        mAdapterCa?.setEmptyView(R.layout.layout_ca_empty)
        CaRecyclerViewHelper.initRecyclerViewV(
            this,
            findViewById(R.id.mRecyclerView),
            mAdapterCa
        )
    }

    override fun setTitle() {
        findViewById<TextView>(R.id.title_name).text = "银行"
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ca_com_rv
    }

    override fun createPresenter(): BindPre {
        return BindPre()
    }
}
