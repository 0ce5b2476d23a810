/*
 * Last page of the author application. It previews the photo and video picked on earlier pages and
 * enables the commit button only while the agreement box is checked. A click runs a chain of
 * callbacks: upLoadPortrait's success starts upLoadVideo, whose success starts
 * upload_auth_audit_info, so each step waits for the previous URL. The single progress dialog
 * opened at the start is closed by whichever branch ends the chain.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.pets.common.dialog.DialogMaker
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.aliupload.AliOssService
import com.mitara.pro_constellation.caconfig.CaSPConfig
import com.mitara.pro_constellation.caenums.CaBucketEnum
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.ui.caactivity.CaWebViewActivity
import com.mitara.pro_constellation.ui.caactivity.camine.apply.CaApplyAuthorActivity
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_apply_author_commit.*
import java.util.concurrent.TimeUnit

class CaApplyCommitFragment : BaseFragment<UserInfoPre>() {
    /**
     * Avatar base path plus the object key returned by the upload; null until that upload
     * succeeds.
     */
    var portrait: String? = null
    var videoUrl: String? = null
    /**
     * Copies of the host's paths, taken in onLazyInitView; the click guard and both uploads read
     * these copies.
     */
    var photoFilePath: String? = null
    var videoFilePath: String? = null

    companion object {
        fun newInstance(): CaApplyCommitFragment {
            val fragment = CaApplyCommitFragment()
            return fragment
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // These casts throw if the fragment is detached or hosted by any other activity.
        photoFilePath = (activity as CaApplyAuthorActivity).photoFilePath
        videoFilePath = (activity as CaApplyAuthorActivity).videoFilePath
        CaGlideUtils.getInstance().loadImages(activity, iv_photo, photoFilePath, R.mipmap.ca_pic_zhibo_anli)
        CaGlideUtils.getInstance().loadImages(activity, iv_video, videoFilePath, R.mipmap.ca_pic_zhibo_anli)
    }

    private fun upLoadPortrait() {
        // A null or empty path skips the whole chain, and no dialog is opened.
        if (!photoFilePath.isNullOrEmpty()) {
            DialogMaker.showProgressDialog(_mActivity, "上传中...")
            AliOssService.getInstance()
                    .sycPutSingleFile(CaBucketEnum.AVATAR.key, photoFilePath, object : AliOssService.IOssCallBack {
                        override fun success(objectKey: String) {
                            portrait = CaBaseUrl.AVATAR_PATH + objectKey
                            upLoadVideo()
                        }

                        override fun failure() {
                            // UI work is posted with runOnUiThread; if the fragment is detached,
                            // activity is null and both the dialog dismissal and the toast are
                            // skipped.
                            activity?.runOnUiThread {
                                DialogMaker.dismissProgressDialog()
                                ToastUtils.showShort("上传失败请重新上传")
                            }
                        }

                        override fun progress(progress: Int) {

                        }

                    })
        }
    }

    private fun upLoadVideo() {
        // Opens no dialog of its own and runs inside the one shown by upLoadPortrait.
        if (!videoFilePath.isNullOrEmpty()) {
            AliOssService.getInstance()
                    .sycPutSingleFile(CaBucketEnum.VIDEO.key, videoFilePath, object : AliOssService.IOssCallBack {
                        override fun success(objectKey: String) {
                            videoUrl = CaBaseUrl.VIDEO_PATH + objectKey
                            upload_auth_audit_info()
                        }

                        override fun failure() {
                            activity?.runOnUiThread {
                                DialogMaker.dismissProgressDialog()
                                ToastUtils.showShort("上传失败请重新上传")
                            }
                        }

                        override fun progress(progress: Int) {

                        }

                    })
        }
    }

    private fun upload_auth_audit_info() {
        // Both URLs are set only after both uploads succeeded; otherwise the dialog is just
        // closed.
        if (!portrait.isNullOrEmpty() && !videoUrl.isNullOrEmpty()) {
            presenter.upload_auth_audit_info(portrait, videoUrl, object : SimpleCallBack<Any>() {
                override fun onSuccess(t: Any?) {
                    activity?.runOnUiThread {
                        DialogMaker.dismissProgressDialog()
                        ToastUtils.showLong("你的主播认证信息已经申请成功，请耐心等待")
                    }
                    // Closes the whole wizard once the submission is accepted.
                    activity?.finish()
                }

                override fun onError(e: ApiException?) {
                    activity?.runOnUiThread {
                        DialogMaker.dismissProgressDialog()
                        // Shows the server's message and closes the dialog, so commit can be
                        // pressed again.
                        ToastUtils.showLong(e?.message)
                    }
                }

            })
        } else {
            DialogMaker.dismissProgressDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initListener() {
        // When unchecked, both gradient ends are the same grey and the button is disabled, so the
        // upload chain can start only after agreement.
        tv_agreement.setOnCheckedChangeListener { button, isCheck ->
            if (isCheck) {
                sb_commit.setShapeGradientAngle(135).setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor)).setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor)).setUseShape()
                sb_commit.isEnabled = true
            } else {
                sb_commit.setShapeGradientAngle(135).setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gary_cc)).setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gary_cc)).setUseShape()
                sb_commit.isEnabled = false
            }
        }

        // throttleFirst lets the first click through and drops any others within the next second,
        // so a double tap cannot start two chains; both paths must also be present.
        addDisposable(RxView.clicks(sb_commit).throttleFirst(1, TimeUnit.SECONDS).subscribe({
            if (!photoFilePath.isNullOrEmpty() && !videoFilePath.isNullOrEmpty()) {
                upLoadPortrait()
            }
        }))
    }

    override fun initData() {

    }

    override fun initView() {
        // Builds plain lead-in text followed by a colored, clickable title containing the app
        // name; tapping the title opens the agreement page in CaWebViewActivity.
        SpanUtils.with(tv_agreement)
                .append(" 我已阅读并同意")
                .append("《${CaSPConfig.app_name()}主播入驻协议》")
                .setForegroundColor(ColorUtils.getColor(R.color.ca_agreement_txt_color))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(p0: View) {
                        CaWebViewActivity.startActivity("${CaSPConfig.app_name()}主播入驻协议", CaBaseUrl.h5_zhubo_xy)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Keeps the color but removes the underline that ClickableSpan draws by
                        // default.
                        super.updateDrawState(ds)
                        ds.color = ColorUtils.getColor(R.color.ca_agreement_txt_color)
                        ds.isUnderlineText = false
                    }

                })
                .create()
        // A transparent highlight keeps a tapped span from showing a colored background.
        tv_agreement.highlightColor = ColorUtils.getColor(android.R.color.transparent)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_apply_author_commit
    }

    override fun createPresenter(): UserInfoPre {
        return UserInfoPre()
    }

    override fun getArgument() {

    }

}
