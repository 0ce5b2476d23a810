/*
 * Fills a profile tab with gender, city and distance, age, intro, tag chips and, for users of type
 * 2, a horizontal preview of up to five gifts. The UserInfoBean arrives as a Parcelable argument
 * from newInstance and is read in getArgument. setData renders it once onLazyInitView has found
 * the host activity's refreshLayout, and because setData is public the host can call it again with
 * fresh data. The gift preview requests page 1 with size 5; when five items arrive it shows a more
 * arrow that opens UserInfoGiftListMoreActivity with the same otherUserId. Each gift response
 * stops the host's refresh animation.
 */
package com.mitara.pro_constellation.ui.caactivity.caprofile.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.pets.common.widget.flowtag.FlowTagLayout
import com.pets.common.widget.flowtag.TagBean
import com.pets.common.widget.flowtag.adapter.BaseFlowAdapter
import com.pets.common.widget.flowtag.adapter.BaseTagHolder
import com.pets.progect.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaProfileGiftBean
import com.mitara.pro_constellation.cabean.UserInfoBean
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.UserPre
import com.mitara.pro_constellation.cautils.CaListUtils
import com.mitara.pro_constellation.ui.caactivity.caprofile.UserInfoGiftListMoreActivity
import com.mitara.pro_constellation.ui.caadapter.UserInfoGiftListAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class UserInfoFragment : BaseFragment<UserPre>() {

    private var mAdapter: UserInfoGiftListAdapter? = null
    /**
     * Latest bean shown; replaced on every setData call, including with null.
     */
    private var profileBean: UserInfoBean? = null
    /**
     * Derived from profileBean.userId and 0 when either is null; passed to the gift query and to
     * the more page.
     */
    private var otherUserId: Long = 0
    /**
     * Refresh layout owned by the host activity and looked up by id. It stays null if the activity
     * has none, in which case the finishRefresh calls are skipped.
     */
    private var parentRefreshLayout: SmartRefreshLayout? = null


    companion object {
        /**
         * Accepts null; setData then returns early and the tab stays as laid out.
         */
        fun newInstance(profileBean: UserInfoBean?): UserInfoFragment {
            val args = Bundle()
            args.putParcelable("profileBean", profileBean)
            val fragment = UserInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private fun query_gratuity_list() {
        // Only the first 5 gifts are requested; the full list is paged in
        // UserInfoGiftListMoreActivity.
        presenter.query_gift_list(otherUserId, 1, 5, object :
            ProgressDialogCallBack<List<CaProfileGiftBean>>(mProgressDialog, false, false) {
            override fun onError(e: ApiException) {
                super.onError(e)
                if (parentRefreshLayout != null) {
                    parentRefreshLayout!!.finishRefresh()
                }
            }

            override fun onSuccess(result: List<CaProfileGiftBean>?) {
                // Posted to the UI thread. If the fragment is detached, activity is null and the
                // whole block is skipped, including finishRefresh.
                activity?.runOnUiThread {
                    if (parentRefreshLayout != null) {
                        parentRefreshLayout!!.finishRefresh()
                    }
                    // An empty or null result hides the whole gift section.
                    if (result == null || result.isEmpty()) {
                        requireView().findViewById<RelativeLayout>(R.id.layout_gift).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.layout_gift).visibility =
                            View.VISIBLE
                        // The adapter and RecyclerView are set up once; later responses only
                        // replace the data.
                        if (mAdapter == null) {
                            mAdapter = UserInfoGiftListAdapter()
                            CaRecyclerViewHelper.initRecyclerViewH(activity,
                                requireView().findViewById<RecyclerView>(R.id.mRvGift), mAdapter)
                        }
                        mAdapter?.setList(result)
                        // A full preview of 5 suggests more may exist, so the arrow is shown; 3
                        // gifts, for example, hide it.
                        if (mAdapter!!.data.size >= 5) {
                            requireView().findViewById<ImageView>(R.id.iv_more).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.iv_more).visibility =
                                View.GONE
                        }
                    }
                }
            }
        })
    }

    override fun getArgument() {
        if (arguments != null) {
            // Only reads the bean here; rendering waits for onLazyInitView because setData needs
            // the view.
            profileBean = arguments!!.getParcelable("profileBean")
            otherUserId = profileBean?.userId ?: 0L
        }
    }


    override fun createPresenter(): UserPre {
        return UserPre()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_info
    }

    override fun initData() {
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            val bundle = Bundle()
            bundle.putLong("otherUserId", otherUserId)
            ActivityUtils.startActivity(bundle, UserInfoGiftListMoreActivity::class.java)
        }
    }

    override fun initView() {}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Looked up before setData, so the gift response that setData may trigger can already stop
        // the host's refresh.
        parentRefreshLayout = activity?.findViewById(R.id.refreshLayout)
        setData(profileBean)
    }


    @SuppressLint("SetTextI18n")
    fun setData(profileBean: UserInfoBean?) {
        this.profileBean = profileBean
        if (this.profileBean == null) return
        // Refreshed on each call so that a different user redirects both the gift query and the
        // more arrow.
        otherUserId = profileBean!!.userId ?: 0L
        // Gender 0 hides the row; 2 picks one label and any other nonzero value picks the other.
        if (profileBean.gender == 0) {
            requireView().findViewById<TextView>(R.id.tv_gender).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_gender).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_gender).text =
                "性别：" + if (profileBean.gender == 2) "女" else "男"
        }
        if (TextUtils.isEmpty(profileBean.city)) {
            requireView().findViewById<TextView>(R.id.tv_city).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_city).visibility = View.VISIBLE
            // Distance is appended as-is followed by km; for example, a distance of 3.5 ends the
            // text with "3.5km".
            requireView().findViewById<TextView>(R.id.tv_city).text =
                "位置：" + profileBean.city + " " + profileBean.distance + "km"
        }
        if (profileBean.age == 0) {
            requireView().findViewById<TextView>(R.id.tv_age).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_age).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_age).text =
                "年龄：" + profileBean.age.toString()
        }
        if (TextUtils.isEmpty(profileBean.intro)) {
            requireView().findViewById<TextView>(R.id.tv_intro).text = "自我介绍：TA很懒，没有留下介绍哟"
        } else {
            requireView().findViewById<TextView>(R.id.tv_intro).text = "自我介绍：" + profileBean.intro
        }
        //判断有无个人tag
        if (profileBean.tagList == null) {
            requireView().findViewById<LinearLayout>(R.id.layout_tag).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_tag).visibility = View.VISIBLE
            // A null tagList hides the tag row, but an empty list still shows it with no chips.
            // The adapter is created once with check mode 0 and show mode 1. Later calls reuse it,
            // swap in the new list and notify the change.
            if (requireView().findViewById<FlowTagLayout<*>>(R.id.tagLayout).adapter == null) {
                requireView().findViewById<FlowTagLayout<*>>(R.id.tagLayout).setTagCheckedMode(0)
                requireView().findViewById<FlowTagLayout<*>>(R.id.tagLayout).setTagShowMode(1)
                requireView().findViewById<FlowTagLayout<*>>(R.id.tagLayout)
                    .setAdapter(object : BaseFlowAdapter<TagBean, BaseTagHolder>(
                        R.layout.item_ca_profile_tag, CaListUtils.compareTagList(
                            profileBean.tagList
                        )
                    ) {
                        override fun convert(tagHelper: BaseTagHolder, item: TagBean) {
                            // Each chip's text is TagBean.b from the list built by
                            // CaListUtils.compareTagList.
                            tagHelper.setText(R.id.tag_item, item.b)
                        }
                    })
            } else {
                requireView().findViewById<FlowTagLayout<*>>(R.id.tagLayout)
                    .getAdapter().setNewData(CaListUtils.compareTagList(profileBean.tagList))
                requireView().findViewById<FlowTagLayout<*>>(R.id.tagLayout)
                    .getAdapter().notifyDataSetChanged()
            }
        }
        // Only userType 2 loads gifts; any other or null type hides the gift section without a
        // request.
        if (profileBean.userType != null && profileBean.userType == 2) {
            query_gratuity_list()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layout_gift).visibility = View.GONE
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
