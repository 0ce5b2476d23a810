/*
 * A sign-up step that asks the user to pick a gender. Checking any radio button enables sb_ok and
 * gives it a gradient. A tap on sb_ok sends the choice through
 * UserInfoPre.user_info_update_gender. On success the hosting PlotSplashActivity's setSteps is
 * called; on failure the error message is shown as a long toast.
 */
package com.mitara.pro_constellation.ui.caactivity.casplash.fragment

import android.widget.RadioGroup
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.ui.caactivity.casplash.PlotSplashActivity
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import android.view.View
import kotlinx.android.synthetic.main.fragment_plot_splash5.*

class PlotSplashFragment5 : BaseFragment<UserInfoPre>() {
    override fun getLayoutId() = R.layout.fragment_plot_splash5
    override fun getArgument() {}
    override fun initData() {}
    override fun initView() {
        /*性别*/
        radioGroup.setOnCheckedChangeListener { _: RadioGroup?, _: Int ->
            sb_ok.isEnabled = true
            // Nothing in this fragment disables sb_ok again, so once any button has been checked
            // it stays enabled with the start-to-end gradient at 135 degrees.
            sb_ok.setShapeGradientAngle(135)
                .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor))
                .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                .setUseShape()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initListener() {
        /*选择完毕点击*/
        sb_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps are ignored whenever isFastClick02 returns true.
                if (!FastClickUtil.isFastClick02()) {
                    /*选择性别 完善信息*/
                    val sex =
                        if (radioGroup.checkedRadioButtonId == R.id.rb_boy) 1 else 2
                    presenter.user_info_update_gender(sex, object : SimpleCallBack<Any?>() {
                        override fun onError(e: ApiException?) {
                            ToastUtils.showLong(e?.message)
                        }

                        override fun onSuccess(t: Any?) {
                            (activity as PlotSplashActivity).setSteps()
                        }
                    })
                }
            }
        })
    }

    override fun createPresenter() = UserInfoPre()
    companion object {
        fun newInstance() = PlotSplashFragment5()
    }
}
