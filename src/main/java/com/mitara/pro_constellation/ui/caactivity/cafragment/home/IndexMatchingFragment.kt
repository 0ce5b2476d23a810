/*
 * Runs a random-match screen. When the fragment first lazily initialises or reloads with a network
 * connection, it fetches five users and stacks their avatars in pileLayout. Tapping start requests
 * one user and, at the same moment, plays a rotation animation that hides the start layout and
 * reveals the match. The matched user's bean is captured by the chat and avatar click listeners,
 * and restView puts the views back into the start state. The request and the animation run
 * independently, so the match text may appear before or after the animation ends.
 */
package com.mitara.pro_constellation.ui.caactivity.cafragment.home

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.ConstellationRandomBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.capresenter.ConstellationPre
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaProfileUtils
import com.mitara.pro_constellation.cautils.CaStringUtils
import com.mitara.pro_constellation.cawidget.animation.CaAnimUtils
import com.mitara.pro_constellation.cawidget.animation.CaAnimatorListener
import com.mitara.pro_constellation.chat_im.CaSessionHelper
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_home_matching.*

class IndexMatchingFragment : BaseFragment<ConstellationPre>() {

    override fun createPresenter(): ConstellationPre = ConstellationPre()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_matching
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun getArgument() {

    }

    override fun useLoadSir(): Boolean {
        return true
    }

    companion object {
        fun newInstance(): IndexMatchingFragment = IndexMatchingFragment()
    }

    // Asks the presenter for one user. On success, the first element fills the match card and
    // becomes the target of both click listeners.
    fun randomCaUser() {
        presenter.random_ca_user(1, object : ProgressDialogCallBack<List<ConstellationRandomBean>>(
            mProgressDialog, false, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(result: List<ConstellationRandomBean>) {
                // An empty result changes nothing, so the views keep whatever the animation or an
                // earlier match left.
                if (result.isNotEmpty()) {
                    val bean = result[0]
                    activity?.runOnUiThread(object  : Runnable{
                        override fun run() {
                            tv_nickname.text = bean.nickname
                            // The distance figure comes from CaStringUtils.getRandom on every
                            // match, and only the matched user's caName is set in bold.
                            SpanUtils.with(tv_ca).append("飞行${CaStringUtils.getRandom(9999, 50)}万光年，已为你找到 ")
                                .append(bean.caName).setBold().append(" 的").create()
                            CaGlideUtils.getInstance().loadImages(
                                activity,
                                iv_avatar_random,
                                bean.avatar,
                                R.mipmap.ca_ic_default_avatar
                            )
                        }
                    })
                    // These listeners are set outside runOnUiThread. Each successful match
                    // replaces them, so a tap always acts on the latest bean.
                    bt_start_chat.setOnClickListener {
                        // Repeated taps in quick succession are dropped, so one press opens a
                        // single session.
                        if (FastClickUtil.isFastClick02()) {
                            return@setOnClickListener
                        }
                        CaSessionHelper.startP2PSession(activity, bean.sessionId)
                        // Resets the screen after the chat starts, so returning to this fragment
                        // shows the start state again.
                        restView()
                    }
                    iv_avatar_random.setOnClickListener {
                        if (FastClickUtil.isFastClick02()) {
                            return@setOnClickListener
                        }
                        CaProfileUtils.startActivity(bean.userId)
                    }
                }
            }

            override fun onError(e: ApiException) {
                ToastUtils.showShort(e.message)
            }

        })
    }

    override fun initData() {

    }

    // Fetches five users only for the avatar pile at the top. It does not change the match card.
    private fun requestRandomUser() {
        presenter.random_ca_user(
            5,
            object : ProgressDialogCallBack<List<ConstellationRandomBean>>(
                mProgressDialog,
                false,
                false
            ) {
                override fun onSuccess(result: List<ConstellationRandomBean>) {
                    activity?.runOnUiThread {
                        initPraises(result)
                    }
                }

                override fun onError(e: ApiException) {
                    ToastUtils.showShort(e.message)
                }

            })
    }

    /**
     * 顶部滚动点赞头像
     */
    fun initPraises(list: List<ConstellationRandomBean>) {
        // Clearing first keeps a reload from adding a second set of avatars. An empty list leaves
        // the pile empty.
        pileLayout.removeAllViews()
        for (bean in list) {
            // Inflated with attachToRoot false, so the layout parameters come from pileLayout and
            // the view is added exactly once by addView below.
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.item_ca_pile_avatar, pileLayout, false)
            CaGlideUtils.getInstance().loadImages(
                activity,
                view.findViewById<ImageView>(R.id.iv_avatar),
                bean.avatar,
                R.mipmap.ca_ic_default_avatar
            )
            pileLayout.addView(view)
        }
    }

    // Shows the current user's avatar, read from preferences, in the centre slot.
    override fun initView() {
        CaGlideUtils.getInstance().loadImages(
            activity,
            iv_avatar,
            CaPreferenceHelper.avatar(),
            R.mipmap.ca_ic_default_avatar
        )
    }

    // Undoes what the start tap and animation changed. It restores alpha and visibility so the
    // next rotation begins from the same values.
    internal fun restView() {
        CaGlideUtils.getInstance().loadImages(
            activity,
            iv_avatar,
            CaPreferenceHelper.avatar(),
            R.mipmap.ca_ic_default_avatar
        )
        iv_avatar_random.visibility = View.GONE
        layout_cuy_user.alpha = 0f
        layout_cuy_user.visibility = View.GONE
        iv_oval.alpha = 1f
        iv_oval.visibility = View.VISIBLE
        layout_start.visibility = View.VISIBLE
    }

    override fun initListener() {
        // The request is started together with the animation rather than after it, so the wait for
        // the network overlaps the rotation.
        iv_start_cy.setOnClickListener {
            randomCaUser()
            CaAnimUtils.startRotationAnim(iv_oval, layout_text, layout_cuy_user, object : CaAnimatorListener() {
                override fun onAnimationStart(animator: Animator) {
                    // Hidden when the animation starts, so start cannot be tapped again
                    // mid-rotation. restView shows it again.
                    layout_start.visibility = View.GONE
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Shows the random avatar only once the rotation has finished, and removes the
                    // oval it replaced.
                    iv_avatar_random.visibility = View.VISIBLE
                    iv_oval.visibility = View.GONE
                }
            })
        }
        bt_dop.setOnClickListener {
            restView()
        }
    }

    override fun onReloadInit() {
        super.onReloadInit()
        // Both loading paths skip the request when offline, so the avatar pile stays as it was.
        if (NetworkUtils.isConnected()) {
            requestRandomUser()
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        if (NetworkUtils.isConnected()) {
            requestRandomUser()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses any progress dialog still showing from an unfinished request, since its
        // fragment views are gone, then calls CaAnimUtils.cleanAnim.
        if (mProgressDialog != null) {
            if (mProgressDialog.dialog != null) {
                mProgressDialog.dialog.dismiss()
            }
        }
        CaAnimUtils.cleanAnim()
    }
}
