/*
 * Last guide page: its button opens the main screen and closes the activity hosting the guide, so
 * Back does not lead into the guide again. Taps that FastClickUtil counts as too quick are
 * ignored, which prevents a second main screen from opening.
 */
package com.mitara.pro_constellation.ui.caactivity.casplash.fragment

import com.blankj.utilcode.util.ActivityUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.ui.caactivity.camain.CaMainActivity
import com.pets.common.utils.FastClickUtil
import com.pets.progect.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_plot_splash7.*

/**
 * The guide's last page: into the main screen.
 */
class PlotSplashFragment7 : BaseFragment<UserInfoPre>() {
    override fun getLayoutId() = R.layout.fragment_plot_splash7
    override fun getArgument() {}
    override fun initView() {}
    override fun initData() {}

    override fun initListener() {
        sb_ok.setOnClickListener {
            if (!FastClickUtil.isFastClick02()) {
                ActivityUtils.startActivity(CaMainActivity::class.java)
                // activity is null once the fragment is detached; in that case the main screen
                // still opens and nothing is finished.
                activity?.finish()
            }
        }
    }

    // No presenter is created, since nothing on this page makes a request.
    override fun createPresenter(): UserInfoPre? = null

    companion object {
        fun newInstance() = PlotSplashFragment7()
    }
}
