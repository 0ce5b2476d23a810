/*
 * Lets the user pick one gallery image, cropped square and compressed, then turns the result into
 * a local file path and hands it to the host activity through onPhotoFilePath. The same result
 * callback shows the image in iv_photo, renames the pick button and restyles and enables sb_next.
 * Pressing sb_next asks the host for the next step via setSteps. Both buttons cast the host to
 * CaApplyAuthorActivity, so this fragment must be attached to that activity.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.apply.fragment

import android.net.Uri
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.PictureFileUtils
import com.pets.progect.base.BaseFragment
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cautils.CaGlideEngine
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.ui.caactivity.camine.apply.CaApplyAuthorActivity
import kotlinx.android.synthetic.main.fragment_apply_author_photo.*

class CaApplyPhotoFragment : BaseFragment<BasePre>() {

    override fun getArgument() {

    }

    override fun createPresenter(): BasePre? = null

    /**
     * 返回 layout 文件 id
     */
    override fun getLayoutId() = R.layout.fragment_apply_author_photo

    override fun initView() {

    }

    override fun initData() {}

    override fun initListener() {
        // Moves the host to its next step; this handler does not check whether a photo has been
        // chosen yet.
        sb_next.setOnClickListener {
            (activity as CaApplyAuthorActivity).setSteps()
        }

        sb_take_photo.setOnClickListener {
            // Configured for single image selection with rotate and scale gestures, cropping fixed
            // at a 1:1 aspect ratio, and compression enabled.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(CaGlideEngine.getInstance())
                    .selectionMode(PictureConfig.SINGLE)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .isCameraAroundState(true)
                    .isEnableCrop(true)
                    .withAspectRatio(1, 1)
                    .isCompress(true)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            // A null or empty result leaves the preview, the button text and
                            // sb_next as they were.
                            if (result != null && result.isNotEmpty()) {
                                val localMedia = result[0]
                                // Picks the path in order of processing: a crop that was also
                                // compressed uses compressPath, a crop alone uses cutPath, and an
                                // untouched image uses the original path.
                                val mPhotoFilePath = if (localMedia.isCut && localMedia.isCompressed) {
                                    // 裁剪过  压缩过
                                    localMedia.compressPath
                                } else if (localMedia.isCut) {
                                    // 裁剪过
                                    if (PictureMimeType.isContent(localMedia.cutPath)) {
                                        // The cropped output is a content URI here, so it is
                                        // resolved to a file path, because the host takes a path
                                        // string.
                                        PictureFileUtils.getPath(activity, Uri.parse(localMedia.cutPath))
                                    } else {
                                        localMedia.cutPath
                                    }
                                } else {
                                    // The uncropped image gets the same treatment: a content URI
                                    // is resolved to a file path and any other value is used as it
                                    // is.
                                    if (PictureMimeType.isContent(localMedia.path)) {
                                        PictureFileUtils.getPath(activity, Uri.parse(localMedia.path))
                                    } else {
                                        localMedia.path
                                    }
                                }
                                (activity as CaApplyAuthorActivity).onPhotoFilePath(mPhotoFilePath)
                                // Adds a 1dp accent-coloured border so that the preview stands out
                                // once an image exists.
                                iv_photo.borderColor = ColorUtils.getColor(R.color.colorAccent)
                                iv_photo.borderWidth = SizeUtils.dp2px(1f).toFloat()
                                // Loads the preview from the same path that was just sent to the
                                // host, with ca_pic_zhibo_anli as the resource argument.
                                CaGlideUtils.getInstance().loadImages(activity, iv_photo, mPhotoFilePath, R.mipmap.ca_pic_zhibo_anli)
                                sb_take_photo.text = getString(R.string.ca_take_again)

                                // Gives sb_next the 135-degree gradient fill and applies it with
                                // setUseShape before the button is enabled.
                                sb_next.setShapeGradientAngle(135)
                                    .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor))
                                    .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                                    .setUseShape()
                                sb_next.isEnabled = true
                            }
                        }

                        // Cancelling the picker changes nothing, so any earlier selection and its
                        // path remain in effect.
                        override fun onCancel() {

                        }
                    })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Takes no arguments, which matches the empty getArgument.
         */
        fun newInstance(): CaApplyPhotoFragment {
            return CaApplyPhotoFragment()
        }
    }
}
