/*
 * Shows another user's videos in a list and opens a video list screen when one is tapped. It
 * follows the same argument, adapter and lazy-load steps as the image fragment. newInstance puts
 * the user id into the arguments, getArgument reads it into otherUserId, initView connects the
 * adapter to the RecyclerView, and onLazyInitView requests the videos through UserPre. A tap sends
 * the full list of CaResourcesBean items, with the tapped index, to CaVideoListActivity. A failed
 * request shows its message in a toast.
 */
package com.mitara.pro_constellation.ui.caactivity.caprofile.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaResourcesBean
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.UserPre
import com.mitara.pro_constellation.ui.caactivity.CaVideoListActivity
import com.mitara.pro_constellation.ui.caadapter.UserInfoVideoAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class UserInfoVideoFragments: BaseFragment<UserPre>() {

    companion object {
        /**
         * Null becomes 0L, matching the default getArgument uses when the key is absent.
         */
        fun newInstance(otherUserId: Long?): UserInfoVideoFragments {
            val args = Bundle().apply {
                putLong("otherUserId", otherUserId ?: 0L)
            }
            val fragment = UserInfoVideoFragments().apply {
                arguments = args
            }
            return fragment
        }
    }

     /**
      * Not private, so code outside this class can reach the adapter. It stays null until initView
      * runs.
      */
     var mAdapter: UserInfoVideoAdapter? = null
    private var otherUserId: Long = 0L

    override fun createPresenter(): UserPre = UserPre();

    override fun getLayoutId(): Int = R.layout.fragment_profile_video;

    override fun getArgument() {
        arguments?.let { otherUserId = it.getLong("otherUserId", 0L) }
    }

    override fun initData() {
    }

    override fun initView() {
        mAdapter = UserInfoVideoAdapter()
        CaRecyclerViewHelper.initRecyclerViewG(
            activity,
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView),
            mAdapter, 2
        )
        // layout_empty is shown whenever the adapter holds no items.
        mAdapter?.setEmptyView(R.layout.layout_empty)
    }

    override fun initListener() {
        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                // Repeated taps inside FastClickUtil's window are ignored, so only one video
                // screen is started.
                if (FastClickUtil.isFastClick()) {
                    return
                }
                // Copies every bean in adapter order, so position indexes the tapped video within
                // the list that is sent. The beans go into the bundle as Parcelables, which
                // putParcelableArrayList requires.
                var list = arrayListOf<CaResourcesBean>();
                val mList = mAdapter?.data as ArrayList<CaResourcesBean>
                list.addAll(mList)
                val bundle = Bundle()
                bundle.putParcelableArrayList("list", list)
                bundle.putInt("position", position)
                ActivityUtils.startActivity(bundle, CaVideoListActivity::class.java)
            }
        })
    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        query_user_videos()
    }

    /**
     * Public, so the request can also be rerun from outside. Each call replaces the whole adapter
     * list with the new result.
     */
    fun query_user_videos() {
        presenter.query_user_videos(
            otherUserId, object : ProgressDialogCallBack<List<CaResourcesBean>>(mProgressDialog, false, false) {
                override fun onError(e: ApiException) {
                    // The super call keeps ProgressDialogCallBack's own error handling before the
                    // toast shows e.message.
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(result: List<CaResourcesBean>) {
                    // The update is posted to the UI thread through the host activity. If the
                    // fragment is detached, activity is null and the result is dropped. An empty
                    // result clears the list and shows the empty view.
                    activity?.runOnUiThread {
                        mAdapter?.setList(result)
                    }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
