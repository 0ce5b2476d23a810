/*
 * Shows one leaderboard whose kind is fixed by the rankType stored in the fragment arguments.
 * newInstance puts rankType into the arguments, and getArgument reads it back before any query.
 * initData makes the first load. After that, refresh, load-more and onChangeRole all call
 * query_rank, which shares pageNum with the listeners. On a refresh the callback splits page 1
 * between the header view and the list; later pages go only to the list.
 */
package com.mitara.pro_constellation.ui.caactivity.cafragment.rank

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaRankBean
import com.mitara.pro_constellation.caconfig.CaRequestWhat
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.RanksPre
import com.mitara.pro_constellation.cautils.CaProfileUtils
import com.mitara.pro_constellation.ui.caadapter.CaRankAdapter
import com.pets.progect.base.BaseFragment
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_rank_child.*

/**
 * One leaderboard: rankType 1/2 rich day/week, 3/4 charm day/week. The first three of page 1 go to
 * the header, the rest to the list.
 */
class RankChildFragment : BaseFragment<RanksPre>() {

    private var rankType = 0
    var pageNum = 1
    // Holds ranks from the fourth place on. The top three live in rank_header, not in this
    // adapter.
    private val mAdapter = CaRankAdapter(ArrayList())

    companion object {
        @JvmStatic
        fun newInstance(rankType: Int): RankChildFragment {
            val args = Bundle()
            // Kept in the arguments Bundle, which the framework restores when it recreates the
            // fragment, so rankType survives recreation.
            args.putInt("rankType", rankType)
            val fragment = RankChildFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Lets the owner find out which board this page shows.
    fun getRankType(): Int = rankType

    /**
     * The page was selected again: reload from page 1 once the list exists.
     */
    fun onChangeRole() {
        // Before the view exists there is no list to reload, and initData will make the first load
        // anyway.
        if (view != null) {
            pageNum = 1
            query_rank(CaRequestWhat.REFURBISH, false)
        }
    }

    override fun getArgument() {
        // With no arguments the type stays 0.
        rankType = arguments?.getInt("rankType") ?: 0
    }

    override fun getLayoutId() = R.layout.fragment_rank_child

    override fun createPresenter() = RanksPre()

    override fun initView() {
        CaRecyclerViewHelper.initRecyclerViewV(activity, mRecyclerView, mAdapter)
    }

    override fun initData() {
        query_rank(CaRequestWhat.REFURBISH, true)
    }

    // "what" 1 replaces the header and list from page 1, 2 appends the next page.
    private fun query_rank(what: Int, isShowProgress: Boolean) {
        presenter.query_rank(pageNum, rankType, object :
            ProgressDialogCallBack<List<CaRankBean>>(mProgressDialog, isShowProgress, false) {
            override fun onSuccess(result: List<CaRankBean>) {
                if (what == CaRequestWhat.REFURBISH) {
                    refreshLayout.finishRefresh()
                    // take(3) and drop(3) split one page. If 10 come back, the header gets 3 and
                    // the list 7; if only 2 come back, the header gets 2 and the list is empty.
                    rank_header.setHeaderData(result.take(3))
                    mAdapter.setList(result.drop(3))
                } else {
                    // Pages after the first have no header part, so every row is appended.
                    mAdapter.addData(result)
                }
                // The count includes the three header rows, so a first page of 10 still advances
                // pageNum even though the list shows only 7.
                if (result.size >= 10) {
                    pageNum++
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            // pageNum stays put, so the next attempt asks for the same page.
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
    }

    override fun initListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            CaProfileUtils.startActivity(mAdapter.getItem(position).userId)
        }
        refreshLayout.setOnRefreshListener {
            // Reset first because query_rank reads pageNum when it sends the request.
            pageNum = 1
            query_rank(CaRequestWhat.REFURBISH, false)
        }
        refreshLayout.setOnLoadMoreListener { query_rank(CaRequestWhat.LOAD_MORE, false) }
    }
}
