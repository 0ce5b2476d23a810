/*
 * Shows a three-column grid of CaAnchorResBean items taken from the intent's "data" extra and lets
 * the user either pick one item as the cover (state 0) or pick items to delete (any other state).
 * Selection lives in each bean's check flag: the item click handler flips those flags, keeps
 * mPosition on the single chosen item where only one may be chosen, and calls filter() to enable
 * or grey out the confirm button. The confirm button collects the checked beans and sends their
 * resId values through ApplyResPre, and each success handler either prunes mList or finishes,
 * always setting result code 200. mAdapter is created in initView, so the click listener in
 * initListener is attached only if initView has already run.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.anchor

import android.annotation.SuppressLint
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaAnchorResBean
import com.mitara.pro_constellation.caenums.UserMediaResEnum
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.ApplyResPre
import com.mitara.pro_constellation.ui.caadapter.AnchorResAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_ca_res.*

class CaAnchorResListModifyActivity : BaseActivity<ApplyResPre>() {
    // Read from the "modeType" extra in setTitle; when it equals UserMediaResEnum.VIDEO_SHOW.code,
    // delete mode allows one item at a time and deletes it through delete_video.
    private var modeType: Int = 0

    // Index in mList of the single selected item in cover mode and video delete mode, or -1 when
    // none; multi-select delete mode does not update it.
    private var mPosition: Int = -1

    //0为设置封面，1为删除
    private var state: Int = 0

    // Handed to the adapter in initView; every change is made in place and followed by a notify
    // call so the grid redraws.
    private val mList = ArrayList<CaAnchorResBean>()
    private var mAdapter: AnchorResAdapter? = null

    /**
     * 删除
     */
    private fun delete_batch(list: List<Long>) {
        // Sends a mutable copy of the ids; the list itself is built from the checked beans in the
        // confirm handler.
        presenter.delete_batch(list.toMutableList(), object : ProgressDialogCallBack<Any>(
            mProgressDialog, true, true
        ) {
            override fun onSuccess(result: Any) {
                // Removes every bean still checked rather than matching by id, so this relies on
                // the check flags not changing while the request is running.
                val iterator = mList.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.check) {
                        iterator.remove()
                    }
                }
                mAdapter?.notifyDataSetChanged()
                ToastUtils.showShort("删除成功")
                // The caller gets 200 but the screen stays open so more items can be deleted.
                setResult(200)
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * 删除视频
     */
    private fun delete_video(videoId: Long) {
        presenter.delete_video(videoId, object : ProgressDialogCallBack<Any>(
            mProgressDialog, true, true
        ) {
            override fun onSuccess(result: Any) {
                // In video mode at most one bean is checked through clicks, so this usually
                // removes just the deleted video.
                val iterator = mList.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.check) {
                        iterator.remove()
                    }
                }
                mAdapter?.notifyDataSetChanged()
                ToastUtils.showShort("删除成功")
                setResult(200)
                // The selected index is gone from the list, so it is reset to avoid pointing at a
                // shifted or missing item.
                mPosition = -1
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * 确认按钮是否可点击
     */
    private fun filter() {
        // Any checked bean enables the button with the gradient; none checked disables it and
        // paints both gradient stops the same grey.
        if (mList.filter {
                it.check
            }.toList().isNotEmpty()) {
            sb_confirm.setShapeGradientAngle(135)
                .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor))
                .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                .setUseShape()
            sb_confirm.isEnabled = true
        } else {
            sb_confirm.setShapeGradientAngle(135)
                .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gary_cc)).setShapeGradientEndColor(
                    ColorUtils.getColor(R.color.ca_gary_cc)
                )
                .setUseShape()
            sb_confirm.isEnabled = false
        }
    }

    /**
     * 设置封面
     */
    private fun set_cover_image(resId: Long) {
        // On success the screen closes at once, so mList is not updated here.
        presenter?.set_cover_image(resId, object : ProgressDialogCallBack<Any>(
            mProgressDialog, true, true
        ) {
            override fun onSuccess(result: Any) {
                setResult(200)
                ToastUtils.showShort("设置成功")
                finish()
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                ToastUtils.showShort(e.message)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        intent.extras?.let {
            val parcelableArrayList =
                it.getParcelableArrayList<CaAnchorResBean>("data")
            parcelableArrayList?.let {
                // The list is replaced, not appended. Check flags come from the beans passed in
                // the "data" extra, so preselected items show as checked, and mPosition tracks the
                // first of them (-1 when none).
                mList.clear()
                mList.addAll(it)
                // Example: checks false, true, true give mPosition 1.
                mPosition = mList.indexOfFirst { bean -> bean.check }
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun initListener() {
        title_left_view.setOnClickListener { finish() }
        //确定
        findViewById<Button>(R.id.sb_confirm).setOnClickListener {
            // state comes from initView; 0 means cover mode.
            if (state == 0) {
                //设置封面
                val list = mList.filter {
                    it.check
                }.toList()
                // Any checked bean with applyState 1 blocks the cover request entirely, even if
                // other checked beans qualify.
                val filter =
                    list.filter { it.applyState == 1 }.toList()
                if (filter.isNotEmpty()) {
                    ToastUtils.showShort("审核中的图片不让设置封面")
                    return@setOnClickListener
                }
                //设置封面
                if (list.isNotEmpty()) {
                    // Only the first checked bean is used; clicks in cover mode keep at most one
                    // checked.
                    set_cover_image(list[0].resId)
                } else {
                    ToastUtils.showLong("请选择封面图片")
                }
            } else {
                //删除
                val list = mList.filter {
                    it.check
                }.toList()
                if (list.isNotEmpty()) {
                    // In video mode only list[0] is sent; other modes send every checked resId in
                    // one batch call.
                    if (modeType == UserMediaResEnum.VIDEO_SHOW.code) {
                        delete_video(list[0].resId)
                    } else {
                        val resIds = mutableListOf<Long>()
                        list.forEach {
                            resIds.add(it.resId)
                        }
                        delete_batch(resIds)
                    }
                } else {
                    ToastUtils.showLong("请选择要删除的资源")
                }
            }
        }

        //选择
        mAdapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
            val anchorResBean = baseQuickAdapter.getItem(i) as CaAnchorResBean
            //设置封面
            if (state == 0) {
                // Cover mode is single-select and clicking the already chosen item does nothing,
                // so a cover cannot be unselected, only moved.
                if (mPosition != -1) {
                    if (mPosition != i) {
                        // The old item is cleared and redrawn before the new one is checked, so
                        // only two rows are rebound instead of the whole grid.
                        mList[mPosition].check = false
                        baseQuickAdapter.notifyItemChanged(mPosition)
                        mList[i].check = true
                        baseQuickAdapter.notifyItemChanged(i)
                        mPosition = i
                    }
                } else {
                    mList[i].check = true
                    baseQuickAdapter.notifyItemChanged(i)
                    mPosition = i
                }
                filter()
                //删除
            } else {
                //删除视频
                if (modeType == UserMediaResEnum.VIDEO_SHOW.code) {
                    if (mPosition != -1) {
                        if (mPosition != i) {
                            mList[mPosition].check = false
                            baseQuickAdapter.notifyItemChanged(mPosition)
                            mList[i].check = true
                            baseQuickAdapter.notifyItemChanged(i)
                            mPosition = i
                        } else {
                            // Clicking the chosen video again toggles it off; mPosition stays on
                            // it, so the next click on another item just clears an already clear
                            // flag.
                            mList[mPosition].check = mList[i].check.not()
                            baseQuickAdapter.notifyItemChanged(i)
                            mPosition = i
                        }
                    } else {
                        mList[i].check = true
                        baseQuickAdapter.notifyItemChanged(i)
                        mPosition = i
                    }
                    //删除资源也可多选
                } else {
                    // Plain toggle with no limit; mPosition is not touched in this mode.
                    mList[i].check = mList[i].check.not()
                    baseQuickAdapter.notifyItemChanged(i)
                }
                filter()
            }
        }
    }

    override fun initView() {
        // A missing "state" extra defaults to 1, which opens the screen in delete mode.
        state = intent.getIntExtra("state", 1)
        val resType = intent.getIntExtra("modeType", 0)

        if (state == 0) {
            findViewById<TextView>(R.id.title_name).text = "设置封面"
            findViewById<Button>(R.id.sb_confirm).text = "确定"
        } else {
            findViewById<TextView>(R.id.title_name).text = "删除"
            findViewById<Button>(R.id.sb_confirm).text = "确定删除"
        }

        // Cell edge in pixels for three columns after an 18dp margin; a 1080px screen at density 3
        // gives (1080 - 54) / 3 = 342.
        val size = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(18f)) / 3
        mAdapter =
            AnchorResAdapter(size, resType, mList)
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        CaRecyclerViewHelper.initRecyclerViewG(
            this, mRecyclerView,
            mAdapter, 3
        )
    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.ca_icon_return_black)
        // Reads the same extra as resType in initView, but with default 1 instead of 0 when the
        // extra is absent.
        modeType = intent.getIntExtra("modeType", 1)
    }

    // Supplies the presenter used as presenter by the delete and cover requests.
    override fun createPresenter(): ApplyResPre = ApplyResPre()

    override fun getLayoutId(): Int = R.layout.activity_ca_res

    override fun onRetryBtnClick() {}

    // Returning false means this screen does not use LoadSir, so onRetryBtnClick is left empty.
    override fun useLoadSir(): Boolean = false
}
