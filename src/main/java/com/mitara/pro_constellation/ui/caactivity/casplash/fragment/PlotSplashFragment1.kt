/*
 * Shows one step of the PlotSplashActivity sequence: CaAnimUtils animates five text views, and
 * tapping the image asks the host activity to move on. The animation is started in initView and
 * stopped in onSupportInvisible.
 */
package com.mitara.pro_constellation.ui.caactivity.casplash.fragment

import android.view.View
import android.widget.ImageView
import com.pets.common.utils.FastClickUtil
import com.pets.common.widget.super_view.SuperButton
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.capresenter.LoginsPre
import com.mitara.pro_constellation.cawidget.animation.CaAnimUtils
import com.mitara.pro_constellation.ui.caactivity.casplash.PlotSplashActivity

class PlotSplashFragment1 : BaseFragment<LoginsPre>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_plot_splash1
    }

    override fun initData() {
    }

    override fun initView() {
        // Each view!! throws if the fragment's view does not exist yet, so this call needs the
        // layout to be inflated already.
        CaAnimUtils.startPlotAnim(
            view!!.findViewById(R.id.textView1),
            view!!.findViewById(R.id.textView2),
            view!!.findViewById(R.id.textView3),
            view!!.findViewById<SuperButton>(R.id.textView4),
            view!!.findViewById(R.id.textView5)
        )
    }

    override fun initListener() {
        view!!.findViewById<ImageView>(R.id.iv_plot).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The step advances only when isFastClick02 returns false, and the cast throws
                // ClassCastException if any other activity hosts this fragment.
                if (!FastClickUtil.isFastClick02()) {
                    (activity as PlotSplashActivity).setSteps()
                }
            }
        })
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // The same stop call is used by every plot step shown, whichever start method began the
        // animation.
        CaAnimUtils.stopPlotAnim()
    }


    override fun createPresenter(): LoginsPre {
        return LoginsPre()
    }

    override fun getArgument() {
    }

    companion object {
        /**
         * Sets no arguments, which matches the empty getArgument.
         */
        fun newInstance(): PlotSplashFragment1 {
            return PlotSplashFragment1()
        }
    }
}
