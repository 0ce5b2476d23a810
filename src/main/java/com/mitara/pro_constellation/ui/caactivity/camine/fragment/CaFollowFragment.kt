/*
 * Shows a paged list of the users being followed and lets each row toggle its follow state or open
 * that user's profile. The first page is requested from onLazyInitView. After that,
 * pull-to-refresh reloads from page 1 and load-more requests pageNum. Each result is written into
 * mList, which the adapter displays. Follow and unfollow requests go through the presenter, and a
 * row's state changes only after its request succeeds.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.fragment

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaFollowBean
import com.mitara.pro_constellation.caconfig.CaRequestWhat
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.FollowPre
import com.mitara.pro_constellation.cautils.CaProfileUtils
import com.mitara.pro_constellation.ui.caadapter.CaFollowAndFansListAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_com_list.*

class CaFollowFragment : BaseFragment<FollowPre>() {
    companion object {
        fun newInstance(): CaFollowFragment {
            return CaFollowFragment()
        }
    }

    // Built in initView from mList; after mList changes, a notify call on this adapter redraws the
    // rows.
    private var mAdapterCa: CaFollowAndFansListAdapter? = null
    private val mList = ArrayList<CaFollowBean>()
    // The next page to request. It starts at 1, is reset on refresh, and grows only after a page
    // of 10 or more rows. For example, if the first load returns 10, it becomes 2; if load-more
    // then returns 4, it stays 2 and no more data is marked.
    private var pageNum: Int = 1
    override fun getLayoutId(): Int = R.layout.fragment_com_list

    override fun createPresenter(): FollowPre {
        return FollowPre()
    }

    override fun initData() {
    }

    override fun getArgument() {}
    override fun initView() {
        mAdapterCa = CaFollowAndFansListAdapter(mList,1)
        mAdapterCa?.apply {
            // Registering both ids is what lets the child-click listener in initListener receive
            // taps on the avatar and the follow button.
            addChildClickViewIds(R.id.img_avatar, R.id.sp_follow)
        }
        CaRecyclerViewHelper.initRecyclerViewV(
            activity,
            mRecyclerView,
            mAdapterCa
        )
        mAdapterCa?.setEmptyView(R.layout.layout_ca_empty)
    }

    override fun initListener() {
        mAdapterCa?.setOnItemChildClickListener { adapter, view, position ->
            if (FastClickUtil.isFastClick())
                return@setOnItemChildClickListener
            val bean = adapter.getItem(position) as CaFollowBean
            when (view.id) {
                R.id.sp_follow -> {
                    // A followState of 0 sends add_follow; any other value sends cancel_follow.
                    // The row is updated only in onSuccess, so a failed request leaves it as it
                    // was.
                    if (bean.followState == 0) {
                        presenter.add_follow(bean.userId, object :
                            ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                            override fun onSuccess(result: Any?) {
                                mList[position].followState = 1
                                adapter.notifyItemChanged(position)
                            }
                        })
                    } else {
                        presenter.cancel_follow(bean.userId, object :
                            ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                            override fun onSuccess(result: Any?) {
                                mList[position].followState = 0
                                adapter.notifyItemChanged(position)
                            }
                        })
                    }
                }
                R.id.img_avatar -> {
                    // A null userId falls back to 0.
                    CaProfileUtils.startActivity(bean.userId?:0)
                }
            }
        }
        refreshLayout.setOnRefreshListener {
            // The list is cleared in onSuccess, not here, so a failed refresh keeps the old rows.
            pageNum = 1
            query_user_follow(CaRequestWhat.REFURBISH, pageNum, false, false)
        }
        refreshLayout.setOnLoadMoreListener {
            // Requests the page that pageNum already points to, since it was advanced after the
            // last full page.
            query_user_follow(CaRequestWhat.LOAD_MORE, pageNum, false, false)
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Only this first load shows the progress dialog with both flags true; refresh and
        // load-more pass false for both.
        query_user_follow(CaRequestWhat.REFURBISH, pageNum, true, true)
    }


    private fun query_user_follow(what: Int, currentPage: Int, isShowProgress: Boolean, isCancel: Boolean) {
        presenter.query_user_follow(currentPage,
            object : ProgressDialogCallBack<List<CaFollowBean>>(mProgressDialog, isShowProgress, isCancel) {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                    // Ends whichever indicator this request started. pageNum is left unchanged, so
                    // a retry asks for the same page.
                    if (what == CaRequestWhat.LOAD_MORE) {
                        refreshLayout.finishLoadMore()
                    } else {
                        refreshLayout.finishRefresh()
                    }
                }

                override fun onSuccess(result: List<CaFollowBean>) {

                    if (what == CaRequestWhat.REFURBISH) {
                        refreshLayout.finishRefresh()
                        //第一次上啦和下啦重新赋值
                        mList.clear()
                        // Every returned user is marked as followed (1) before being shown, and
                        // the same is done for load-more.
                        result.forEach { followBean -> followBean.followState = 1 }
                        mList.addAll(result)
                        // A page of 10 or more rows is taken to mean more may follow; a shorter
                        // page ends loading with no more data.
                        if (result.size >= 10) {
                            pageNum++
                            refreshLayout.setEnableLoadMore(true)
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        result.forEach { followBean -> followBean.followState = 1 }
                        mList.addAll(result)
                        if (result.size >= 10) {
                            pageNum++
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                    // One full redraw covers both the replace and the append paths.
                    mAdapterCa?.notifyDataSetChanged()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
