/*
 * Hosts a four-page author application wizard. The ViewPager holds the info, photo, video and
 * commit fragments in that order, and swiping is off, so pages change only through setSteps, which
 * moves the pager and step_view together. Child fragments pass chosen file paths through
 * onPhotoFilePath and onVideoFilePath into public fields, and the commit fragment later reads
 * those fields from this activity.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.apply

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment.CaApplyCommitFragment
import com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment.CaApplyInfoFragment
import com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment.CaApplyPhotoFragment
import com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment.CaApplyVideoFragment
import com.mitara.pro_constellation.ui.caadapter.CaLazyPagerAdapter
import com.mitara.pro_constellation.ui.caadapter.CaNoScrollViewPager
import kotlinx.android.synthetic.main.activity_ca_apply.*
import java.util.ArrayList

class CaApplyAuthorActivity : BaseActivity<Nothing>() {

    /**
     * Set by onPhotoFilePath and read directly by CaApplyCommitFragment; null until a path is
     * handed over.
     */
    var photoFilePath: String? = null
    var videoFilePath: String? = null

    /**
     * Index of the current page, updated by setSteps and by the page-change listener.
     */
    private var position: Int = 0
    private var mListFragment = ArrayList<Fragment>()

    override fun initView() {
        // Without this, a swipe could move the pager while step_view stayed behind.
        mViewPager.setScrollable(false)
        mListFragment.add(CaApplyInfoFragment.newInstance())
        mListFragment.add(CaApplyPhotoFragment.newInstance())
        mListFragment.add(CaApplyVideoFragment.newInstance())
        mListFragment.add(CaApplyCommitFragment.newInstance())
        val pagerAdapter = CaLazyPagerAdapter(supportFragmentManager, mListFragment, null)
        mViewPager.adapter = pagerAdapter
    }

    override fun initListener() {
        title_left_view.setOnClickListener(View.OnClickListener {
            finish()
        })
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Qualified so the field is updated rather than the shadowing parameter.
                this@CaApplyAuthorActivity.position = position
            }
        })
    }

    override fun onRetryBtnClick() {

    }

    /**
     * No presenter is used; with the Nothing type, null is the only value this can return.
     */
    override fun createPresenter(): Nothing? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ca_apply
    }

    override fun initData() {

    }

    override fun useLoadSir(): Boolean {
        return false
    }

    /**
     * Advances one step or marks the last one done. With four steps, position 2 becomes 3 and
     * shows the commit page, and at 3 the else branch calls done. This relies on step_view's count
     * matching the fragment list.
     */
    fun setSteps() {
        if (position < step_view.getStepCount() - 1) {
            position++
            mViewPager.setCurrentItem(position)
            step_view.go(position, true)
        } else {
            step_view.done(true)
        }
    }

    override fun setStatusBarLightMode() {
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.colorAccent), true)
        BarUtils.setStatusBarLightMode(this, true)
    }

    fun onPhotoFilePath(filePath: String?) {
        photoFilePath = filePath
    }

    fun onVideoFilePath(filePath: String?) {
        videoFilePath = filePath
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.ca_icon_return_white)
        title_name.text = getString(R.string.ca_apply_author)
        title_name.setTextColor(ColorUtils.getColor(R.color.ca_white))
        title_layouts.setBackgroundColor(ColorUtils.getColor(R.color.ca_transparent))
    }
}
