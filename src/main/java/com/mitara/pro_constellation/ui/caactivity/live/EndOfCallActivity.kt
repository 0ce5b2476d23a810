/*
 * Shows the summary screen after a call ends and settles the call's order on the server. initData
 * reads the order from the intent, fills the title and labels from the stored user type, and shows
 * the other party's avatar and nickname. It then shows the shared progress dialog and, two seconds
 * later, calls finishOrder. finishOrder asks the presenter to finish the order, closes any open
 * video or voice call screen, and fills in the duration and amount.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CallFinishBean
import com.mitara.pro_constellation.cabean.CallOrderBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.capresenter.OrdersPre
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaNIMUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_call_end.*

/**
 * 结束通话
 */
class EndOfCallActivity : BaseActivity<OrdersPre>() {

    // Set in initData from the "orderBean" intent extra and null before that; finishOrder receives
    // it as an argument rather than reading this field.
    var orderBean: CallOrderBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_call_end
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun onRetryBtnClick() {

    }

    override fun initView() {
    }

    override fun createPresenter(): OrdersPre {
        return OrdersPre()
    }

    // With no extras the screen toasts and closes; with extras but no parcelable order, nothing is
    // loaded and no request is made.
    override fun initData() {
        if (intent.extras != null) {
            orderBean = intent.getParcelableExtra<CallOrderBean>("orderBean")
            if (orderBean != null) {
                orderBean?.let {
                    // When the stored user id matches the order's userId, the target's avatar and
                    // nickname are shown; otherwise the order's own ones are, so the other party
                    // is always displayed. The labels depend only on user_type: 1 gets the
                    // spending pair, any other value gets the earnings pair.
                    if (it.userId == CaPreferenceHelper.userIdStr()) {
                        if (CaPreferenceHelper.user_type() == 1) {
                            tv_diamonds.setText("消费星光")
                            title_name.setText("消费详情")
                        } else {
                            tv_diamonds.setText("赚取星光")
                            title_name.setText("收益详情")
                        }
                        CaGlideUtils.getInstance().loadImages(this, iv_avatar, it.targetAvatar, R.mipmap.ca_ic_default_avatar)
                        tv_nickname.setText(it.targetNickname.toString())
                    } else {
                        if (CaPreferenceHelper.user_type() == 1) {
                            tv_diamonds.setText("消费星光")
                            title_name.setText("消费详情")
                        } else {
                            tv_diamonds.setText("赚取星光")
                            title_name.setText("收益详情")
                        }
                        CaGlideUtils.getInstance().loadImages(this, iv_avatar, it.avatar, R.mipmap.ca_ic_default_avatar)
                        tv_nickname.setText(it.nickname.toString())
                    }
                }
                // The dialog opened here is only dismissed inside finishOrder's callbacks.
                mProgressDialog.dialog.show()
                // The delay runs on the io scheduler and delivers on the main thread, so
                // finishOrder starts on the UI thread.
                addDisposable(Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            finishOrder(orderBean)
                        })
            }
        } else {
            ToastUtils.showShort("通话已结束")
            finish()
        }
    }

    override fun initListener() {
        // The back arrow and the confirm button both just close this screen.
        title_left_view.setOnClickListener {
            finish()
        }
        sb_confirm.setOnClickListener {
            finish()
        }
    }

    // Does nothing when the order is null, so the dialog shown in initData stays open.
    private fun finishOrder(orderBean: CallOrderBean?) {
        orderBean?.let {
            presenter.order_finish(it.orderId, object : ProgressDialogCallBack<CallFinishBean>(mProgressDialog, false, false) {
                override fun onSuccess(t: CallFinishBean?) {
                    // Both call activities are closed on success and on error, so the call screens
                    // never outlive this request.
                    ActivityUtils.finishActivity(VideoCallActivity::class.java)
                    ActivityUtils.finishActivity(VoiceCallActivity::class.java)
                    t?.let {
                        runOnUiThread {
                            mProgressDialog.dialog.dismiss()
                            // A missing time shows the error text, and each missing field displays
                            // "--" instead of a value.
                            if (it.time == null) {
                                tv_error.visibility = View.VISIBLE
                            } else {
                                tv_error.visibility = View.GONE
                            }
                            tv_talk_time.setText(it.time ?: "--")
                            tv_diamonds_number.setText(it.domin ?: "--")
                            // Only user type 1 with a non-empty duration sends the call message,
                            // passing the order, the duration text and 4.
                            if (CaPreferenceHelper.user_type() == 1 && !TextUtils.isEmpty(it.time)) {
                                CaNIMUtils.sendCallImMessage(orderBean, it.time.toString(), 4)
                            }
                        }
                    }
                }

                // The base handler runs first. The error text is shown only for code 500, and the
                // dialog is dismissed for every error.
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    ActivityUtils.finishActivity(VideoCallActivity::class.java)
                    ActivityUtils.finishActivity(VoiceCallActivity::class.java)
                    e?.let {
                        if (it.getCode() == 500) {
                            tv_error.visibility = View.VISIBLE
                        }
                    }
                    mProgressDialog.dialog.dismiss()
                }

            })
        }
    }

    // Uses the accent color for the status bar and a transparent title bar, so the title text and
    // back icon are switched to white.
    override fun setTitle() {
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.colorAccent))
        title_name.setTextColor(ColorUtils.getColor(R.color.ca_white))
        title_left_view.setImageResource(R.mipmap.ca_icon_return_white)
        title_layouts.setBackgroundColor(ColorUtils.getColor(R.color.ca_transparent))
    }
}
