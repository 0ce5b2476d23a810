/*
 * Lists the users of one sign in a grid that loads ten at a time. catId and the title come from
 * the intent in setTitle, and query_list sends catId with every request, so catId must be read
 * before the first query. initData, pull-to-refresh and load-more all go through query_list. Its
 * callback fills the adapter and decides whether more pages exist. pageNum is shared by the
 * listeners and that callback: refresh resets it, and only a full page moves it on.
 */
package com.mitara.pro_constellation.ui.caactivity.cafragment.home

import com.blankj.utilcode.util.ToastUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.ConstellationBean
import com.mitara.pro_constellation.caconfig.CaRequestWhat
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.ConstellationPre
import com.mitara.pro_constellation.cautils.CaProfileUtils
import com.mitara.pro_constellation.ui.caadapter.ConstellationListAdapter
import com.pets.progect.base.BaseActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_ca_com_rv.*

/**
 * All users of one sign, opened from a section header of the constellation home.
 */
class ConstellationMoreListActivity : BaseActivity<ConstellationPre>() {

    override fun getLayoutId(): Int = R.layout.activity_ca_com_rv

    // Defaults to 0 when the intent has no "catId", and that 0 is then sent as the only category.
    private var catId = 0
    // Next page to request. It grows only after a full page arrives, so a failed or short load
    // leaves it where it was.
    var pageNum = 1
    private val mAdapter = ConstellationListAdapter(ArrayList())

    override fun setTitle() {
        catId = intent.getIntExtra("catId", 0)
        title_left_view.setImageResource(R.mipmap.ca_icon_return_black)
        title_name.text = intent.getStringExtra("title")
    }

    override fun createPresenter() = ConstellationPre()

    override fun initView() {
        CaRecyclerViewHelper.initRecyclerViewG(this, mRecyclerView, mAdapter, 2)
        // Shown while the adapter holds no items, for example after a refresh that returns an
        // empty list.
        mAdapter.setEmptyView(R.layout.layout_ca_empty)
    }

    override fun initData() {
        query_list(CaRequestWhat.REFURBISH, true)
    }

    // "what" 1 replaces the list from page 1, 2 appends the next page.
    private fun query_list(what: Int, isShowProgress: Boolean) {
        // The page size of 10 must match the >= 10 test below. If page 1 returns 10 items, the
        // next load-more asks for page 2; if it returns 7, no further page is offered.
        presenter.query_constellation(pageNum, 10, listOf(catId), object :
            ProgressDialogCallBack<List<ConstellationBean>>(mProgressDialog, isShowProgress, false) {
            override fun onSuccess(result: List<ConstellationBean>) {
                if (what == CaRequestWhat.REFURBISH) {
                    refreshLayout.finishRefresh()
                    // setList replaces everything on a refresh, while addData appends a load-more
                    // page after the current items.
                    mAdapter.setList(result)
                } else {
                    mAdapter.addData(result)
                }
                if (result.size >= 10) {
                    pageNum++
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            // pageNum is left unchanged so a retry asks for the same page. Both indicators are
            // closed because the failed request may have been either kind.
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
        // Opens the profile of the tapped user by that item's userId.
        mAdapter.setOnItemClickListener { _, _, position ->
            CaProfileUtils.startActivity(mAdapter.getItem(position).userId)
        }
        refreshLayout.setOnRefreshListener {
            // Reset before the call because query_list reads pageNum when it builds the request.
            pageNum = 1
            query_list(CaRequestWhat.REFURBISH, false)
        }
        refreshLayout.setOnLoadMoreListener { query_list(CaRequestWhat.LOAD_MORE, false) }
    }

    override fun onRetryBtnClick() {
    }
}
