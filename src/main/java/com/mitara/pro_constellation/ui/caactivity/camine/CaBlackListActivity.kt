/*
 * Shows the user's blacklist as a paged list loaded through BlackPre. query_user_black serves both
 * refresh and load-more, and requests page pageNum. A page of 10 or more items counts as full and
 * moves pageNum forward; a shorter page marks the end. Tapping an item's delete icon asks for
 * confirmation, unblocks the user and drops the row. Tapping its content opens that user's
 * profile.
 */
package com.mitara.pro_constellation.ui.caactivity.camine

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaBlackBean
import com.mitara.pro_constellation.caconfig.CaRequestWhat
import com.mitara.pro_constellation.cadialog.DialogCommCa
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.BlackPre
import com.mitara.pro_constellation.cautils.CaProfileUtils
import com.mitara.pro_constellation.ui.caadapter.CaBlackListAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_ca_com_rv.*

class CaBlackListActivity : BaseActivity<BlackPre>() {

    override fun getLayoutId(): Int = R.layout.activity_ca_com_rv

    // The next page to request: it starts at 1, is reset to 1 on refresh and grows by one after
    // each full page.
    var pageNum = 1

    override fun initView() {
        mAdapter = CaBlackListAdapter()
        // initListener reaches the adapter through ?., so listeners attach only if this has
        // already run.
        CaRecyclerViewHelper.initRecyclerViewV(this, mRecyclerView, mAdapter)
        mAdapter?.setEmptyView(R.layout.layout_ca_empty)
    }

    var mAdapter: CaBlackListAdapter? = null

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.ca_icon_return_black)
        title_name.text = "黑名单"
    }

    override fun createPresenter() = BlackPre()

    private fun query_user_black(what: Int, pageNum: Int, isShowProgress: Boolean, isCancel: Boolean) {
        presenter.query_user_black(pageNum, object : ProgressDialogCallBack<List<CaBlackBean>>(mProgressDialog, isShowProgress, isCancel) {
            override fun onSuccess(result: List<CaBlackBean>) {
                // Refresh example: 10 items replace the list, pageNum goes from 1 to 2 and
                // load-more is enabled. 4 items end paging at once.
                if (what == CaRequestWhat.REFURBISH) {
                    refreshLayout.finishRefresh()
                    mAdapter?.setList(result)
                    if (result.size >= 10) {
                        this@CaBlackListActivity.pageNum++
                        refreshLayout.setEnableLoadMore(true)
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    // Load-more example: on page 2, 10 items are appended and pageNum becomes 3.
                    // Fewer items mark no more data.
                    mAdapter?.addData(result)
                    if (result.size >= 10) {
                        this@CaBlackListActivity.pageNum++
                        refreshLayout.finishLoadMore()
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            }

            // pageNum is untouched on error, so the next attempt asks for the same page; only the
            // indicator matching the request type is stopped.
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                if (what == CaRequestWhat.LOAD_MORE) {
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishRefresh()
                }
            }
        })
    }

    override fun initData() {
        // The first load shows a cancellable progress dialog; pull refresh and load-more load
        // without one.
        query_user_black(CaRequestWhat.REFURBISH, pageNum, true, true)
    }

    override fun onRetryBtnClick() {
    }

    override fun initListener() {
        mAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.ll_content)
        title_left_view.setOnClickListener { finish() }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (!FastClickUtil.isFastClick()) {
                val bean = adapter.getItem(position) as CaBlackBean
                if (view.id == R.id.iv_delete) {
                    DialogCommCa(this,"将此人从黑名单中移除", View.OnClickListener {
                        presenter.cancel_black(bean.userId, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                            override fun onSuccess(response: Any) {
                                // Removes the row by the position captured when the item was
                                // tapped.
                                adapter.removeAt(position)
                            }

                            override fun onError(e: ApiException) {
                                super.onError(e)
                                ToastUtils.showShort(e.message)
                            }
                        })
                    })
                } else if (view.id == R.id.ll_content) {
                    // A null userId falls back to 0L.
                    CaProfileUtils.startActivity(bean.userId?:0L)
                }
            }
        }
        refreshLayout.setOnRefreshListener {
            // The page is reset before the refresh request, so the replaced list starts from page
            // 1.
            pageNum = 1
            query_user_black(CaRequestWhat.REFURBISH, pageNum, false, false)
        }
        refreshLayout.setOnLoadMoreListener {
            query_user_black(CaRequestWhat.LOAD_MORE, pageNum, false, false)
        }
    }
}
