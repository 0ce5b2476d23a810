/*
 * Shows a home screen with a banner header above a list that merges index entries with a paged
 * activity list, refreshed by pull-to-refresh and extended by load-more. A refresh, first load or
 * reload requests the banner separately and, independently, the index data. The index callback
 * always chains into the first activity page, so the activity items land after the index items in
 * the shared mList before it is handed to the adapter. The pageNum field carries paging state
 * between refreshes and load-more calls, and initData must run before banner requests because it
 * creates the banner view.
 */
package com.mitara.pro_constellation.ui.caactivity.cafragment.home

import android.os.Bundle
import android.view.View

import com.bigkoo.convenientbanner.ConvenientBanner
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaBannerBean
import com.mitara.pro_constellation.cabean.ConstellationIndexBean
import com.mitara.pro_constellation.cabean.IndexBean
import com.mitara.pro_constellation.caconfig.CaRequestWhat
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.BannersPre
import com.mitara.pro_constellation.capresenter.IndexPre
import com.mitara.pro_constellation.cautils.CaBannerUtils
import com.mitara.pro_constellation.cautils.CaListUtils
import com.mitara.pro_constellation.ui.caadapter.ProviderConstellationAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_index_new_constellation.*

class IndexNewConstellationFragment : BaseFragment<IndexPre>() {
    override fun createPresenter(): IndexPre {
        return IndexPre()
    }

    // Created on the first banner request and reused for every later refresh.
    private val bannerPresenter: BannersPre by lazy { BannersPre() }

    override fun getArgument() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_index_new_constellation
    }

    override fun useLoadSir(): Boolean {
        return true;
    }

    override fun useEventBus(): Boolean {
        return true;
    }

    //头部Banner
    var convenientCaBanner: ConvenientBanner<CaBannerBean>? = null

    //下面的数据
    var mAdapter: ProviderConstellationAdapter? = null
    // Holds the index nodes first and the activity nodes after them; each refresh chain clears it
    // and rebuilds it before it is passed to the adapter.
    val mList: ArrayList<BaseNode> = ArrayList()

    // Next activity page to request; a refresh resets it to 1 and it advances only after a full
    // page of 10 or more items.
    var pageNum: Int = 1
    // The banner request runs independently of the list chain, and its errors are ignored, leaving
    // the current banner in place.
    private fun query_bannerTop(flag: Int) {
        //没有初始化view的情况下，就不加载数据
        if (convenientCaBanner == null) return
        bannerPresenter.query_banner(
            1,
            flag,
            object : SimpleCallBack<List<CaBannerBean>>() {
                override fun onError(e: ApiException?) {

                }

                override fun onSuccess(result: List<CaBannerBean>?) {
                    ThreadUtils.runOnUiThread {
                        CaBannerUtils.initActive(convenientCaBanner, result)
                    }
                }
            })
    }

    private fun query_index_data(
        isShowProgress: Boolean,
        isCancel: Boolean
    ) {
        // Both outcomes end in query_user_active with REFURBISH, so the activity page always loads
        // even when index data fails.
        presenter.query_index_data(1, 4, object :
            ProgressDialogCallBack<List<ConstellationIndexBean>>(
                mProgressDialog,
                isShowProgress,
                isCancel
            ) {
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                //即使首页数据出错也继续请求活动列表
                mList.clear()
                query_user_active(CaRequestWhat.REFURBISH, pageNum, false, false)
            }

            override fun onSuccess(result: List<ConstellationIndexBean>?) {
                // Clearing first keeps a repeated refresh from duplicating entries that the
                // previous chain already added.
                mList.clear()
                val list = CaListUtils.compareIndexList(result)
                mList.addAll(list)
                query_user_active(CaRequestWhat.REFURBISH, pageNum, false, false)

            }
        })
    }

    // The pageNum parameter shadows the field, so the field is reached through
    // this@IndexNewConstellationFragment when it has to advance.
    private fun query_user_active(
        what: Int,
        pageNum: Int,
        isShowProgress: Boolean,
        isCancel: Boolean
    ) {
        presenter.query_user_active(
            pageNum,
            object : ProgressDialogCallBack<List<IndexBean>>(
                mProgressDialog,
                isShowProgress,
                isCancel
            ) {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                    if (what == CaRequestWhat.LOAD_MORE) {
                        refreshLayout.finishLoadMore()
                    } else {
                        //即使活动列表出错，也把已有的首页数据设置一下
                        mAdapter?.setList(mList)
                        refreshLayout.finishRefresh()
                    }
                }

                override fun onSuccess(result: List<IndexBean>) {
                    // On refresh the page is appended after the index nodes. For example, 10
                    // results move pageNum from 1 to 2 and enable load-more, while 7 results end
                    // paging with no more data.
                    if (what == CaRequestWhat.REFURBISH) {
                        refreshLayout.finishRefresh()
                        val list = CaListUtils.compareActiveIndexList(result)
                        mList.addAll(list)
                        mAdapter?.setList(mList)
                        if (result.size >= 10) {
                            this@IndexNewConstellationFragment.pageNum++
                            refreshLayout.setEnableLoadMore(true)
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        val list = CaListUtils.compareActiveMoreIndexList(result)
                        // Load-more adds to the last node in mList, so it relies on a previous
                        // refresh having left at least one node there.
                        val node = mList[mList.size - 1]
                        val childNode = node.childNode
                        // Inserting at the current child count appends the new items after the
                        // existing children of that last node.
                        childNode?.let { mAdapter?.nodeAddData(node, it.size, list) }
                        if (result.size >= 10) {
                            this@IndexNewConstellationFragment.pageNum++
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            })
    }

    override fun initData() {
        mAdapter = ProviderConstellationAdapter()
        // The banner lives inside an adapter header view, which is why banner requests return
        // early until this has run.
        val headerView = layoutInflater.inflate(R.layout.layout_header_ca_b, null)
        convenientCaBanner = headerView.findViewById(R.id.bannerTop)
        mAdapter?.addHeaderView(headerView)
        CaRecyclerViewHelper.initRecyclerViewG(
            activity,
            mRecyclerView,
            mAdapter,
            2
        )
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            query_bannerTop(1)
            // The reset has to happen before query_index_data, because its callback reads this
            // field when it chains into the first activity page.
            pageNum = 1
            query_index_data(false, false)
        }

        refreshLayout.setOnLoadMoreListener {
            // Requests the page stored in pageNum, which only advanced if the previous page was
            // full.
            query_user_active(CaRequestWhat.LOAD_MORE, pageNum, false, false)
        }
    }

    override fun initView() {
        title_left_view.visibility = View.GONE
        title_name.text = StringUtils.getString(R.string.app_name);
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a progress dialog that may still be showing from a request whose callback arrives
        // after the view is gone.
        mProgressDialog?.dialog?.dismiss()
    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Initial loads show a cancellable progress dialog, unlike pull-to-refresh, and are
        // skipped entirely when there is no network.
        if (NetworkUtils.isConnected()) {
            query_bannerTop(1)
            query_index_data(true, true)
        }
    }

    // Repeats the initial load, including the network check.
    override fun onReloadInit() {
        super.onReloadInit()
        if (NetworkUtils.isConnected()) {
            query_bannerTop(1)
            query_index_data(true, true)
        }
    }

    companion object {
        fun newInstance() = IndexNewConstellationFragment()
    }
}
