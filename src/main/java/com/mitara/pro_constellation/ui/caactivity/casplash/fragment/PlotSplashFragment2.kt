/*
 * Second plot step. It styles two text lines with SpanUtils and runs a four-view CaAnimUtils
 * animation. A tap on the image asks the host PlotSplashActivity to advance. The text is built in
 * initView, but the animation only starts in onLazyInitView, and stopPlotAnim ends it when the
 * fragment goes invisible.
 */
package com.mitara.pro_constellation.ui.caactivity.casplash.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SpanUtils
import com.pets.common.utils.FastClickUtil
import com.pets.common.widget.super_view.SuperButton
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.capresenter.LoginsPre
import com.mitara.pro_constellation.cawidget.animation.CaAnimUtils
import com.mitara.pro_constellation.ui.caactivity.casplash.PlotSplashActivity

class PlotSplashFragment2 : BaseFragment<LoginsPre>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_plot_splash2
    }

    override fun initData() {
    }

    override fun initView() {
        // setFontSize(14, true) applies to the segment appended just before it, so only the middle
        // word is 14sp. create() writes the built text into textView1.
        SpanUtils
            .with(view!!.findViewById(R.id.textView1))
            .append("当 ")
            .append("白羊座").setFontSize(14, true)
            .append(" 要去触碰").create()

        // Here the 14sp size lands only on the second segment. The first segment keeps the view's
        // own text size.
        SpanUtils
            .with(view!!.findViewById(R.id.textView3))
            .append("开车的话，他们").append("大概要花").setFontSize(14, true)
            .create()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Uses startPlotAnim2 with four views, unlike the five-view startPlotAnim used by steps
        // one and three.
        CaAnimUtils.startPlotAnim2(
            view!!.findViewById(R.id.textView1),
            view!!.findViewById(R.id.textView2),
            view!!.findViewById(R.id.textView3),
            view!!.findViewById<SuperButton>(R.id.textView4)
        )
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        CaAnimUtils.stopPlotAnim()
    }


    override fun initListener() {
        view!!.findViewById<ImageView>(R.id.iv_plot).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same guard as step one: nothing happens when isFastClick02 returns true, and the
                // cast requires PlotSplashActivity as host.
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
        fun newInstance(): PlotSplashFragment2 {
            return PlotSplashFragment2()
        }
    }
}
