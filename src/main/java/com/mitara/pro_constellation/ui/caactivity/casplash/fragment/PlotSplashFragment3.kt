/*
 * Third plot step. SpanUtils styles one line of textView2, and once onLazyInitView runs,
 * CaAnimUtils.startPlotAnim animates five views. A tap on the image asks the host
 * PlotSplashActivity to advance, and the animation is stopped in onSupportInvisible.
 */
package com.mitara.pro_constellation.ui.caactivity.casplash.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SpanUtils
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.capresenter.LoginsPre
import com.mitara.pro_constellation.cawidget.animation.CaAnimUtils
import com.mitara.pro_constellation.ui.caactivity.casplash.PlotSplashActivity

class PlotSplashFragment3 : BaseFragment<LoginsPre>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_plot_splash3
    }

    override fun initData() {
    }

    override fun initView() {
        // Only the second segment, including its two leading spaces, is set to 14sp. create()
        // assigns the result to textView2, replacing the text the layout gave it.
        SpanUtils
            .with(view!!.findViewById(R.id.textView2))
            .append("是 ")
            .append("  一台时光机").setFontSize(14, true)
            .create()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Every view!! here throws if the view is gone, so this must run while the fragment's view
        // exists.
        CaAnimUtils.startPlotAnim(
            view!!.findViewById(R.id.textView1),
            view!!.findViewById(R.id.textView2),
            view!!.findViewById(R.id.textView3),
            view!!.findViewById(R.id.textView4), view!!.findViewById(R.id.textView5)
        )
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        CaAnimUtils.stopPlotAnim()
    }


    override fun initListener() {
        view!!.findViewById<ImageView>(R.id.iv_plot).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Advances only if isFastClick02 returns false. Hosting this fragment in another
                // activity would make the cast throw.
                if (!FastClickUtil.isFastClick02()) {
                    (activity as PlotSplashActivity).setSteps()
                }
            }
        })
    }


    override fun createPresenter(): LoginsPre {
        return LoginsPre()
    }

    override fun getArgument() {
    }

    companion object {
        /**
         * No arguments are set, matching the empty getArgument.
         */
        fun newInstance(): PlotSplashFragment3 {
            return PlotSplashFragment3()
        }
    }
}
