/*
 * Requests storage, camera and audio permissions, then opens CaCamera2Activity for a result. When
 * that activity returns result code 258 with a non-empty "path" extra, the fragment shows a
 * preview in iv_photo, renames the record button, restyles and enables sb_next, and passes the
 * path to the host through onVideoFilePath. Pressing sb_next calls the host's setSteps. The host
 * must be CaApplyAuthorActivity because of the casts.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.ui.caactivity.CaCamera2Activity
import com.mitara.pro_constellation.ui.caactivity.camine.apply.CaApplyAuthorActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_apply_author_video.*

class CaApplyVideoFragment : BaseFragment<BasePre>() {

    override fun getArgument() {

    }

    override fun createPresenter(): BasePre? = null

    /**
     * 返回 layout 文件 id
     */
    override fun getLayoutId() = R.layout.fragment_apply_author_video

    override fun initView() {

    }

    override fun initData() {}

    override fun initListener() {
        sb_next.setOnClickListener {
            (activity as CaApplyAuthorActivity).setSteps()
        }

        sb_take_video.setOnClickListener {
            // 进入视频
            // 请求
            RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO)
                    .subscribe {
                        // RxPermissions emits true only when all three permissions are granted; if
                        // any one is denied, the camera never opens and nothing is shown.
                        if (it) {
                            // The launch passes 258 as cameraType, and onActivityResult accepts
                            // only 258 as the result code.
                            ActivityUtils.startActivityForResult(bundleOf("cameraType" to 258, "showNumber" to 1), this@CaApplyVideoFragment, CaCamera2Activity::class.java, CaCamera2Activity.REQUEST_CAMERA)
                        }
                    }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with a different request code, a different result code or no Intent is ignored.
        if (requestCode == CaCamera2Activity.REQUEST_CAMERA && resultCode == 258 && data != null) {
            // A missing "path" extra gives null here, so that case skips everything below.
            val mVideoPath = data.extras?.getString("path", null)
            mVideoPath?.let {
                // An empty path is rejected as well, so only a real path updates the UI and
                // reaches the host.
                if (!TextUtils.isEmpty(it)) {
                    iv_photo.borderColor = ColorUtils.getColor(R.color.colorAccent)
                    iv_photo.borderWidth = SizeUtils.dp2px(1f).toFloat()
                    // The recorded file's path is given to the same image loader that the photo
                    // fragment uses.
                    CaGlideUtils.getInstance().loadImages(activity, iv_photo, it, R.mipmap.ca_pic_zhibo_anli)
                    sb_take_video.text = getString(R.string.ca_take_again)

                    sb_next.setShapeGradientAngle(135)
                        .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor))
                        .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                        .setUseShape()
                    // The host is told the path only after the UI shows the recording as done.
                    sb_next.isEnabled = true
                    (activity as CaApplyAuthorActivity).onVideoFilePath(it)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): CaApplyVideoFragment {
            return CaApplyVideoFragment()
        }
    }
}
