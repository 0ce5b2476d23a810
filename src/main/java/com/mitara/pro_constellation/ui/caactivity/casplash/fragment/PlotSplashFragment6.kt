/*
 * Loads a tag list from ConstellationPre.query_constellation_tag when lazy init first runs and
 * again on each pull-to-refresh, then shows it in tagLayout. A tap on a tag stores its id in
 * tagId, or 0 if it ends up unchecked, and enables sb_ok. A refresh sets tagId back to 0 and
 * disables and greys sb_ok before reloading. Tapping sb_ok submits tagId through
 * user_info_update_tag. On success it writes 1 under "sp_login_plot" in SPUtils and calls setSteps
 * on the host activity.
 */
package com.mitara.pro_constellation.ui.caactivity.casplash.fragment

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.utils.FastClickUtil
import com.pets.common.widget.flowtag.FlowTagLayout
import com.pets.common.widget.flowtag.OptionCheck
import com.pets.common.widget.flowtag.TagBean
import com.pets.common.widget.flowtag.adapter.BaseFlowAdapter
import com.pets.common.widget.flowtag.adapter.BaseTagHolder
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.capresenter.ConstellationPre
import com.mitara.pro_constellation.ui.caactivity.casplash.PlotSplashActivity
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_plot_splash6.*

class PlotSplashFragment6 : BaseFragment<ConstellationPre>() {

    override fun getLayoutId() = R.layout.fragment_plot_splash6
    override fun getArgument() {}
    override fun initData() {}
    override fun initView() {
        tagLayout.setTagCheckedMode(1)
        tagLayout.setTagShowMode(1)
        tagLayout.setTagCancelable(true)
        tagLayout.setOnTagClickListener(object : FlowTagLayout.OnTagClickListener {
            override fun onItemClick(parent: FlowTagLayout<OptionCheck>?, view: View?, position: Int) {
                // The tapped adapter item is cast to TagBean and its isChecked state is read after
                // the click. For example, a checked tag with id 7 gives tagId 7, while an
                // unchecked one gives 0.
                tagId = (parent!!.adapter.getItem(position) as TagBean).let { if (it.isChecked) it.tagId else 0 }
                // The button is enabled even when tagId has just become 0, so a submit can send 0.
                sb_ok.isEnabled = true
                sb_ok.setShapeGradientAngle(135)
                    .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor))
                    .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                    .setUseShape()
            }
        })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        query_constellation_tag()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun query_constellation_tag() {
        presenter.query_constellation_tag(object : SimpleCallBack<MutableList<TagBean>>() {
            override fun onError(e: ApiException?) {
                // The refresh state is ended on failure as well as on success, so the indicator
                // does not stay stuck.
                refreshLayout.finishRefresh()
                ToastUtils.showLong(e?.message)
            }

            override fun onSuccess(result: MutableList<TagBean>) {
                // The result is applied on the UI thread through the activity. If the fragment has
                // no activity at that moment, the block never runs.
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        refreshLayout.finishRefresh()
                        // An empty result keeps whatever adapter was set before, so the previous
                        // tags stay on screen.
                        if (result.isNotEmpty()) {
                            // Each successful load builds a new adapter over the returned list.
                            // Each tag's text comes from item.b, and its selected state mirrors
                            // isChecked.
                            tagLayout.adapter =
                                object : BaseFlowAdapter<TagBean, BaseTagHolder>(
                                    R.layout.item_ca_plot_ca_tag,
                                    result
                                ) {
                                    override fun convert(tagHelper: BaseTagHolder, item: TagBean) {
                                        tagHelper.setText(R.id.tag_item, item.b)
                                        tagHelper.getView<View>(R.id.tag_item).isSelected =
                                            item.isChecked
                                    }
                                }
                        }
                    }
                })
            }
        })
    }

    override fun createPresenter() = ConstellationPre()

    override fun initListener() {
        refreshLayout.setPrimaryColorsId(
            R.color.ca_transparent,
            R.color.ca_white
        ) //设置主题颜色
        refreshLayout.setOnRefreshListener {
            // The reset clears any id picked from the old list, so it cannot be submitted after
            // the reload.
            tagId = 0
            sb_ok.isEnabled = false
            sb_ok.setShapeGradientAngle(135)
                .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gary_cc))
                .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gary_cc))
                .setUseShape()
            query_constellation_tag()
        }

        sb_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick02()) {
                    // tagId is sent exactly as it stands, including 0.
                    presenter.user_info_update_tag(tagId,object : SimpleCallBack<Any?>() {
                        override fun onError(e: ApiException?) {
                            ToastUtils.showLong(e?.message)
                        }

                        // The as? cast makes setSteps a no-op when the host is not a
                        // PlotSplashActivity; the SPUtils flag is still written in that case.
                        override fun onSuccess(t: Any?) {
                            SPUtils.getInstance()
                                .put("sp_login_plot", 1)
                            (activity as? PlotSplashActivity)?.setSteps()
                        }
                    })
                }
            }
        })
    }

    companion object {
        fun newInstance() = PlotSplashFragment6()
    }

    // 0 while no tag is checked, and again after a refresh.
    var tagId = 0

}
