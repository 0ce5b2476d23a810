/*
 * Shows a paged list of fan users with pull-to-refresh and load-more, where each row can be
 * followed or unfollowed and its avatar opens a profile. initView builds the adapter over mList,
 * initListener wires row clicks and the refresh layout, and onLazyInitView makes the first
 * request. Every page load goes through query_user_fan, which replaces or extends mList and moves
 * pageNum forward only after a full page of 10. The click listener is attached through
 * mAdapterCa?., so it is set only if initView has already created the adapter.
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

class CaFansFragment : BaseFragment<FollowPre>() {

    private var mAdapterCa: CaFollowAndFansListAdapter? = null
    // Backing list handed to the adapter in initView; every change to it is followed by a notify
    // call so the rows redraw.
    private val mList = arrayListOf<CaFollowBean>()
    // Next page to request: starts at 1, goes back to 1 on refresh, and is incremented only after
    // a page returns at least 10 items.
    private var pageNum = 1

    companion object {
        /**
         * 新建实例
         *
         */
        fun newInstance(): CaFansFragment {
            return CaFansFragment()
        }
    }

    override fun createPresenter(): FollowPre {
        return FollowPre()
    }

    override fun getArgument() {
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_com_list
    }

    override fun initListener() {
        // Clicks that FastClickUtil reports as too quick are ignored, so the same follow request
        // is not sent twice.
        mAdapterCa?.setOnItemChildClickListener { adapter, view, position ->
            if (!FastClickUtil.isFastClick()) {
                val bean = adapter.getItem(position) as CaFollowBean
                if (view.id == R.id.sp_follow) {
                    // A state of 0 sends a follow request; any other value sends an unfollow
                    // request.
                    if (bean.attentionState == 0) {
                        presenter.add_follow(bean.userId, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                            override fun onSuccess(result: Any?) {
                                // The row changes only after the server reports success, and only
                                // that one item is redrawn.
                                mList[position].attentionState = 1
                                adapter.notifyItemChanged(position)
                            }

                        })
                    } else {
                        presenter.cancel_follow(bean.userId, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
                            override fun onSuccess(result: Any?) {
                                mList[position].attentionState = 0
                                adapter.notifyItemChanged(position)
                            }

                        })
                    }
                } else if (view.id == R.id.fl_head) {
                    // A missing userId falls back to 0L.
                    CaProfileUtils.startActivity(bean.userId ?: 0L)
                }
            }
        }
        refreshLayout.setOnRefreshListener {
            // The page is reset before the request so a refresh always reloads from page 1.
            pageNum=1
            query_user_fan(CaRequestWhat.REFURBISH, pageNum, false, false)
        }
        refreshLayout.setOnLoadMoreListener {
            // Uses the current pageNum, which the previous full page has already advanced.
            query_user_fan(CaRequestWhat.LOAD_MORE, pageNum, false, false)
        }
    }

    // The pageNum parameter hides the field, so the callbacks write the field through
    // this@CaFansFragment.
    private fun query_user_fan(what: Int, pageNum: Int, isShowProgress: Boolean, isCancel: Boolean) {
        presenter.query_user_fan(pageNum, object : ProgressDialogCallBack<List<CaFollowBean>>(mProgressDialog, isShowProgress, isCancel) {
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                // On error only the active spinner is stopped; the list and pageNum are left as
                // they were, so a retry asks for the same page.
                if (what == CaRequestWhat.LOAD_MORE) {
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishRefresh()
                }
            }

            override fun onSuccess(result: List<CaFollowBean>) {
                if (what == CaRequestWhat.REFURBISH) {
                    //刷新
                    refreshLayout.finishRefresh()
                    mList.clear()
                    mList.addAll(result)
                    // Example: 10 items on page 1 move pageNum to 2 and enable load-more, while 7
                    // items mark the list as having no more data and leave pageNum at 1.
                    if (result.size >= 10) {
                        //表示下一页可以加载
                        this@CaFansFragment.pageNum++
                        refreshLayout.setEnableLoadMore(true)
                    } else {
                        //表示无更多
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    //加载更多
                    mList.addAll(result)
                    if (result.size >= 10) {
                        //表示下一页可以加载
                        this@CaFansFragment.pageNum++
                        refreshLayout.finishLoadMore()
                    } else {
                        //表示无更多
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
                // Both branches end with one full redraw.
                mAdapterCa?.notifyDataSetChanged()

            }

        })
    }

    override fun initView() {
        mAdapterCa = CaFollowAndFansListAdapter(mList, 2)
        mAdapterCa?.addChildClickViewIds(R.id.fl_head, R.id.sp_follow)
        CaRecyclerViewHelper.initRecyclerViewV(activity, mRecyclerView, mAdapterCa)
        mAdapterCa?.setEmptyView(R.layout.layout_ca_empty)//绑定空布局
    }

    /**
     * 延迟加载
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The first load shows a cancellable progress dialog and goes through the refresh path
        // with page 1.
        query_user_fan(CaRequestWhat.REFURBISH, pageNum, true, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
