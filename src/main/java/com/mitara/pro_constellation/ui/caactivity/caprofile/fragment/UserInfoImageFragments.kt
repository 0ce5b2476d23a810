/*
 * Shows another user's images in a list and opens a preview screen when one is tapped. newInstance
 * puts the user id into the arguments, and getArgument copies it into otherUserId. initView
 * connects the adapter to the RecyclerView, and onLazyInitView asks UserPre for the images and
 * passes them to the adapter. A tap sends every image URL, plus the tapped index, to
 * CaPreviewActivity.
 */
package com.mitara.pro_constellation.ui.caactivity.caprofile.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaResourcesBean
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.UserPre
import com.mitara.pro_constellation.ui.caactivity.CaPreviewActivity
import com.mitara.pro_constellation.ui.caadapter.UserInfoImageAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack

class UserInfoImageFragments: BaseFragment<UserPre>() {

    companion object {
        /**
         * A null id is stored as 0L, the same default getArgument uses when the key is missing, so
         * the bundle always holds a Long.
         */
        fun newInstance(otherUserId: Long?): UserInfoImageFragments {
            val args = Bundle().apply {
                putLong("otherUserId", otherUserId ?: 0L)
            }
            val fragment = UserInfoImageFragments().apply {
                arguments = args
            }
            return fragment
        }
    }

    private var mAdapter: UserInfoImageAdapter? = null
    /**
     * Filled in by getArgument from the arguments bundle; stays 0L if the fragment was built
     * without arguments.
     */
    private var otherUserId: Long = 0L

    override fun createPresenter(): UserPre = UserPre();

    override fun getLayoutId(): Int = R.layout.fragment_profile_video;

    override fun getArgument() {
        arguments?.let { otherUserId = it.getLong("otherUserId", 0L) }
    }

    override fun initData() {

    }

    override fun initView() {
        // initListener and the query callback both reach the adapter through mAdapter?., so if
        // either runs before this assignment it does nothing.
        mAdapter = UserInfoImageAdapter()
        CaRecyclerViewHelper.initRecyclerViewG(
            activity,
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView),
            mAdapter, 2
        )
        // layout_empty is shown while the adapter has no items, for example before the query
        // returns or after it returns an empty list.
        mAdapter?.setEmptyView(R.layout.layout_empty)
    }

    override fun initListener() {
        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                // Taps that fall inside FastClickUtil's window are dropped, so the preview does
                // not open twice.
                if (FastClickUtil.isFastClick()) {
                    return
                }
                // Builds one URL per adapter item in the same order, so position still points at
                // the tapped image. A null imageUrl becomes "" to keep the indexes aligned. For
                // example, with three items and the second tapped, the list holds 3 URLs and
                // position is 1.
                val list = arrayListOf<String>();
                val mList = mAdapter?.data as ArrayList<CaResourcesBean>
                for (bean in mList) {
                    list.add(bean.imageUrl ?: "")
                }
                val bundle = Bundle()
                bundle.putStringArrayList("images", list)
                bundle.putInt("position", position)
                ActivityUtils.startActivity(bundle, CaPreviewActivity::class.java)
            }
        })
    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The request is sent from the lazy-init hook rather than from initData, which is empty.
        query_user_images()
    }

    private fun query_user_images() {
        presenter.query_user_images(
            otherUserId, object : ProgressDialogCallBack<List<CaResourcesBean>>(mProgressDialog, false, false) {
                override fun onSuccess(result: List<CaResourcesBean>?) {
                    // A null result leaves the current list untouched, while a non-null empty list
                    // replaces it and brings up the empty view.
                    if (result != null) {
                        mAdapter?.setList(result)
                    }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
