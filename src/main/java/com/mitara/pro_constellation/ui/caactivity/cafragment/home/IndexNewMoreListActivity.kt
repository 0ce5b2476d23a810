/*
 * Shows the full list of one home section as a grid paged by pageNum. The section's request url
 * and params come from the intent in setTitle and are handed unchanged to query_more_index on
 * every call. If either extra is absent, null is sent. The first load shows the progress dialog;
 * refreshes and load-mores do not. Each answer lands in the same callback, which replaces or
 * appends the items and ends the matching refresh or load-more state. Tapping a cell opens that
 * user's profile.
 */
package com.mitara.pro_constellation.ui.caactivity.cafragment.home

import com.blankj.utilcode.util.ToastUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.IndexBean
import com.mitara.pro_constellation.caconfig.CaRequestWhat
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.ConstellationPre
import com.mitara.pro_constellation.cautils.CaProfileUtils
import com.mitara.pro_constellation.ui.caadapter.UserListAdapter
import com.pets.progect.base.BaseActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_ca_com_rv.*

/**
 * The whole list of one section of the "new" home; the server gives the section's url and params.
 */
class IndexNewMoreListActivity : BaseActivity<ConstellationPre>() {

    override fun getLayoutId(): Int = R.layout.activity_ca_com_rv

    // Opaque to this screen: read from the "params" extra and sent back with each page request.
    private var params: String? = null
    private var url: String? = null
    // Advanced only when a page of at least 10 comes back, which is how this screen tells that the
    // server may have more.
    var pageNum = 1
    private val mAdapter = UserListAdapter()

    override fun setTitle() {
        params = intent.getStringExtra("params")
        url = intent.getStringExtra("url")
        title_left_view.setImageResource(R.mipmap.ca_icon_return_black)
        title_name.text = intent.getStringExtra("title")
    }

    override fun createPresenter() = ConstellationPre()

    override fun initView() {
        CaRecyclerViewHelper.initRecyclerViewG(this, mRecyclerView, mAdapter, 2)
        // Appears whenever the adapter is empty, including after a refresh that returns nothing.
        mAdapter.setEmptyView(R.layout.layout_ca_empty)
    }

    override fun initData() {
        query_list(CaRequestWhat.REFURBISH, true)
    }

    // "what" 1 replaces the list from page 1, 2 appends the next page.
    private fun query_list(what: Int, isShowProgress: Boolean) {
        // Unlike the sign list, no page size is sent, so the >= 10 test below assumes the server
        // returns pages of 10.
        presenter.query_more_index(pageNum, params, url, object :
            ProgressDialogCallBack<List<IndexBean>>(mProgressDialog, isShowProgress, false) {
            override fun onSuccess(result: List<IndexBean>) {
                if (what == CaRequestWhat.REFURBISH) {
                    refreshLayout.finishRefresh()
                    // A refresh starts again from page 1 and drops what was shown, while a
                    // load-more keeps it and appends.
                    mAdapter.setList(result)
                } else {
                    mAdapter.addData(result)
                }
                // For example, 10 rows move the next request to pageNum + 1; 4 rows mark the end
                // and stop further load-more.
                if (result.size >= 10) {
                    pageNum++
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            // No page number changes here, so pulling again retries the same page.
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
            CaProfileUtils.startActivity(mAdapter.getItem(position).userId)
        }
        refreshLayout.setOnRefreshListener {
            // Must precede the query, which takes pageNum at call time.
            pageNum = 1
            query_list(CaRequestWhat.REFURBISH, false)
        }
        refreshLayout.setOnLoadMoreListener { query_list(CaRequestWhat.LOAD_MORE, false) }
    }

    override fun onRetryBtnClick() {
    }
}
