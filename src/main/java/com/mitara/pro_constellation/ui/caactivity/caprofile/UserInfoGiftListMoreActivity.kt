/*
 * Shows a paged, pull-to-refresh list of gifts for the user whose id arrives in the "otherUserId"
 * intent extra. initData reads the id and loads page 1 with a progress dialog. The refresh
 * listener resets pageNum to 1 and reloads, while the load-more listener requests the current
 * pageNum. Each request goes through UserPre.query_gift_list with a page size of 10. The success
 * callback then replaces or appends the adapter's data, and advances pageNum only when a full page
 * came back.
 */
package com.mitara.pro_constellation.ui.caactivity.caprofile

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.pets.progect.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaProfileGiftBean
import com.mitara.pro_constellation.caconfig.CaRequestWhat
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.UserPre
import com.mitara.pro_constellation.ui.caadapter.ProfileMoreGiftListAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class UserInfoGiftListMoreActivity : BaseActivity<UserPre>() {
    private var mAdapterGift: ProfileMoreGiftListAdapter? = null
    /**
     * Stays 0 when the extra is missing; initData then shows a toast and loads nothing.
     */
    private var otherUserId: Long = 0
    /**
     * Next page to request. It starts at 1, is reset to 1 on pull-to-refresh and is raised only
     * after a full page of 10 arrives.
     */
    private var pageNum = 1

    // what: 1 = refresh, 2 = load more
    private fun query_gratuity_list(what: Int, pageNum: Int, isShowProgress: Boolean, isCancel: Boolean) {
        // The pageNum parameter shadows the field, so the request uses the value passed in while
        // the callback below updates the field through the outer-class label.
        presenter.query_gift_list(otherUserId, pageNum, 10, object :
            ProgressDialogCallBack<List<CaProfileGiftBean>>(mProgressDialog, isShowProgress, isCancel) {
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                // On failure pageNum is left unchanged, so the next load-more asks for the same
                // page again; only the animation that matches the request kind is stopped.
                if (what == CaRequestWhat.LOAD_MORE) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
            }

            override fun onSuccess(result: List<CaProfileGiftBean>) {
                if (what == CaRequestWhat.REFURBISH) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    mAdapterGift?.setList(result)
                    // A full page means more may follow. For example, 10 items on page 1 move
                    // pageNum to 2 and enable load-more, while 7 items mark the list as having no
                    // more data.
                    if (result.size >= 10) {
                        this@UserInfoGiftListMoreActivity.pageNum += 1
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                } else {
                    mAdapterGift?.addData(result)
                    // Appended page: 10 items from page 2 move pageNum to 3, and fewer than 10
                    // finish loading in the no-more-data state.
                    if (result.size >= 10) {
                        this@UserInfoGiftListMoreActivity.pageNum += 1
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                }
            }
        })
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun initData() {
        otherUserId = intent.getLongExtra("otherUserId", otherUserId)
        // Id 0 means no usable user, so the list stays empty and no request is made.
        if (otherUserId == 0L) {
            ToastUtils.showShort("该用户因违规已被封禁")
            return
        }
        query_gratuity_list(CaRequestWhat.REFURBISH, pageNum, true, true)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Reset before the request so that, after a full first page, a later load-more
            // continues from page 2.
            pageNum = 1
            query_gratuity_list(CaRequestWhat.REFURBISH, pageNum, false, false)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            query_gratuity_list(CaRequestWhat.LOAD_MORE, pageNum, false, false)
        }
    }

    override fun onRetryBtnClick() {
    }

    override fun initView() {
        mAdapterGift = ProfileMoreGiftListAdapter()
        CaRecyclerViewHelper.initRecyclerViewV(this, findViewById<RecyclerView>(R.id.mRecyclerView), mAdapterGift)
    }

    override fun setTitle() {
        findViewById<TextView>(R.id.title_name).text = "亲密礼物"
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.ca_icon_return_black)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ca_com_rv
    }

    override fun createPresenter(): UserPre {
        return UserPre()
    }
}
