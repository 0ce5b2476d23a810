/*
 * Builds a home screen whose header holds a circle menu of random users, a rotating oval and the
 * saved avatar, above a list of constellation data fetched in up to four groups of ids. When the
 * fragment is first shown or reloaded, and only if the network is connected, it requests random
 * users and the first id group. Pull-to-refresh restarts the oval rotation and requests group one
 * again. The rotation's start listener fetches new random users, and its end listener puts them
 * into the circle menu. Load-more uses pageNum to choose the next group, and the success callbacks
 * move pageNum forward.
 */
package com.mitara.pro_constellation.ui.caactivity.cafragment.home

import android.animation.Animator
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.progect.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.ConstellationBean
import com.mitara.pro_constellation.cabean.ConstellationRandomBean
import com.mitara.pro_constellation.caconfig.CaRequestWhat
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.ConstellationPre
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaListUtils
import com.mitara.pro_constellation.cawidget.CircleMenuLayout
import com.mitara.pro_constellation.cawidget.animation.CaAnimUtils
import com.mitara.pro_constellation.cawidget.animation.CaAnimatorListener
import com.mitara.pro_constellation.ui.caadapter.SectionQuickAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class IndexConstellationFragment : BaseFragment<ConstellationPre>() {
    private var circleMenuLayout: CircleMenuLayout? = null
    /**
     * Rotated on every refresh; initData sizes it as a square.
     */
    private var iv_oval: View? = null
    private var mAdapter: SectionQuickAdapter? = null
    // Constellation ids requested per page
    private var caIdGroups = arrayListOf(
        arrayListOf(1, 2, 3),
        arrayListOf(4, 5, 6),
        arrayListOf(7, 8, 9),
        arrayListOf(10, 11, 12)
    )
    /**
     * Written only by requestRandomUser. It is read into the circle menu after the first load and
     * at the end of each rotation.
     */
    private val randomUserList = ArrayList<ConstellationRandomBean>()
    /**
     * Is 1-based, so caIdGroups[pageNum - 1] picks the group. A refresh success sets it to 2, and
     * each load-more success adds one until it reaches 4. Then it stays at 4, so the index stays
     * within 0..3. Example: refresh gives 2, load loads 4,5,6 and gives 3, then 7,8,9 gives 4,
     * then 10,11,12 reaches the end.
     */
    private var pageNum = 1

    companion object {
        fun newInstance(): IndexConstellationFragment {
            return IndexConstellationFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_constellation

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.title_left_view).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.title_name).text =
            StringUtils.getString(R.string.app_name)
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                // Stops any rotation still running before a new one starts, so two animations
                // never overlap.
                CaAnimUtils.cancelCaAnim()
                // Starting this fires animatorListener.onAnimationStart, which calls
                // requestRandomUser(false).
                CaAnimUtils.startRotationAnim(iv_oval, animatorListener)
                // A refresh always asks for the first id group again and replaces the list rather
                // than appending; pageNum moves only when it succeeds.
                val listId = caIdGroups[0]
                query_constellation(CaRequestWhat.REFURBISH, listId, false, false)
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // On failure pageNum does not change, so the next load-more asks for the same group
            // again.
            val listId = caIdGroups[pageNum - 1]
            query_constellation(CaRequestWhat.LOAD_MORE, listId, false, false)
        }
    }

    override fun createPresenter(): ConstellationPre = ConstellationPre()

    override fun getArgument() {

    }

    override fun initData() {
        mAdapter = SectionQuickAdapter()
        val headerView = layoutInflater.inflate(R.layout.layout_header_ca_co, null)
        circleMenuLayout = headerView.findViewById(R.id.circleMenuLayout)
        iv_oval = headerView.findViewById(R.id.iv_oval)
        // The oval is a square whose side is the screen width minus 130dp. Example: 1080px wide at
        // density 3 gives 1080 − 390 = 690px.
        val width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(130f)
        iv_oval?.layoutParams?.width = width
        iv_oval?.layoutParams?.height = width
        CaGlideUtils.getInstance().loadImages(
            activity,
            headerView.findViewById(R.id.iv_avatar),
            CaPreferenceHelper.avatar(),
            R.mipmap.ca_ic_default_avatar
        )
        // The header is added before the adapter is attached, so it sits above the list items.
        mAdapter?.addHeaderView(headerView)
        CaRecyclerViewHelper.initRecyclerViewG(
            activity,
            requireView().findViewById(R.id.mRecyclerView),
            mAdapter,
            2
        )
    }

    override fun useEventBus(): Boolean = true

    override fun useLoadSir(): Boolean = true

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // With no connection nothing is requested here.
        if (NetworkUtils.isConnected()) {
            requestRandomUser(true)
            val listId = caIdGroups[pageNum - 1]
            // pageNum is still 1 on the first show, so this loads group one. Both progress flags
            // are true, unlike refresh and load-more.
            query_constellation(CaRequestWhat.REFURBISH, listId, true, true)
        }
    }

    override fun onReloadInit() {
        super.onReloadInit()
        if (NetworkUtils.isConnected()) {
            requestRandomUser(true)
            // Uses group one directly because pageNum may already have moved on.
            val listId = caIdGroups[0]
            query_constellation(CaRequestWhat.REFURBISH, listId, true, true)
        }
    }

    private fun query_constellation(
        what: Int,
        listId: List<Int>,
        isShowProgress: Boolean,
        isCancel: Boolean
    ) {
        // The callback ends the refresh or load-more state that matches what. Without that, the
        // layout would keep showing its indicator.
        presenter.query_constellation(1, 4, listId, object :
            ProgressDialogCallBack<List<ConstellationBean>>(
                mProgressDialog,
                isShowProgress,
                isCancel
            ) {
            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
                if (what == CaRequestWhat.LOAD_MORE) {
                    // At the last page a failure still closes load-more with no more data.
                    if (pageNum == 4) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()
                    }
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh()
                }
            }

            override fun onSuccess(result: List<ConstellationBean>) {
                if (what == CaRequestWhat.REFURBISH) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh()
                    // The adapter items are built from both the requested ids and the returned
                    // result.
                    val transitionList = CaListUtils.compareCaList(listId, result)
                    // The list is replaced, not appended, so a refresh drops the pages loaded
                    // earlier.
                    mAdapter?.setList(transitionList)
                    // Group one is now shown, so the next load-more asks for index 1.
                    pageNum = 2
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .setEnableLoadMore(true)
                } else {
                    val transitionList = CaListUtils.compareCaList(listId, result)
                    mAdapter?.addData(transitionList)
                    // Here pageNum 4 means group 10,11,12 was just appended, so there is no more
                    // data.
                    if (pageNum == 4) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMoreWithNoMoreData()
                    } else {
                        pageNum++
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()
                    }
                }
            }
        })
    }

    /**
     * With first true, the menu is filled as soon as the data arrives. During a refresh, first is
     * false and the menu waits for the animation to end.
     */
    fun requestRandomUser(first: Boolean) {
        presenter.random_ca_user(6, object :
            ProgressDialogCallBack<List<ConstellationRandomBean>>(
                mProgressDialog,
                false,
                false
            ) {
            override fun onError(e: ApiException) {
                ToastUtils.showShort(e.message)
            }

            override fun onSuccess(result: List<ConstellationRandomBean>) {
                // The list is cleared before refilling, so it holds only the latest response and
                // no duplicates.
                randomUserList.clear()
                randomUserList.addAll(result)
                if (first) {
                    // Posted to the UI thread because the circle menu is a view.
                    activity?.runOnUiThread {
                        circleMenuLayout?.setMenuItemIconsAndTexts(
                            randomUserList
                        )
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the shared progress dialog and stops the rotation started in the refresh
        // listener.
        mProgressDialog?.dialog?.dismiss()
        CaAnimUtils.cancelCaAnim()
    }

    /**
     * Links the rotation to the random-user data. The fetch starts with the animation, and the
     * menu uses whatever randomUserList holds when the animation ends. If the fetch has not
     * finished by then, the menu shows the previous users.
     */
    val animatorListener = object : CaAnimatorListener() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            activity?.runOnUiThread {
                circleMenuLayout?.setMenuItemIconsAndTexts(
                    randomUserList
                )
            }
        }

        override fun onAnimationStart(animation: Animator?) {
            super.onAnimationStart(animation)
            requestRandomUser(false)
        }
    }
}
