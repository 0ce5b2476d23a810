/*
 * Lets the user view their current avatar, replace it with a new photo from the camera or gallery,
 * or save the shown image to the device's DCIM/Camera folder. initData loads the avatar URL from
 * the intent into preview_image and keeps the decoded bitmap in resource, which the save option
 * later writes out. Both capture paths end in onResultMedia. The camera result arrives through a
 * PictureSelector callback, and the gallery result comes back through onActivityResult.
 * onResultMedia previews the file, uploads it to OSS, then sends the resulting URL through the
 * presenter's user_info_update, and on success returns result 201 and closes. onDestroy cancels
 * any pending OSS request.
 */
package com.mitara.pro_constellation.ui.caactivity.camine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.DateUtils
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.aliupload.AliOssService
import com.mitara.pro_constellation.cadialog.DialogMenuOptionCa
import com.mitara.pro_constellation.caenums.CaBucketEnum
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.cautils.CaFileUtils
import com.mitara.pro_constellation.cautils.CaGlideEngine
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CaPicSelectUtils
import com.mitara.pro_constellation.chat_im.common.media.imagepicker.ImUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_update_avatar.*

import java.io.File
import java.io.IOException

class CaEditAvatarActivity : BaseActivity<UserInfoPre>() {






    /**
     * URL of the current avatar, read from the "avatar" extra. When it is null or empty nothing is
     * loaded, resource stays null, and the save option does nothing.
     */
    private var avatar: String? = null



    /**
     * Read from the "auditAvatar" extra with default 0. Only the value 1 blocks the camera and
     * gallery options, and this activity never changes it after reading it.
     */
    private var auditAvatar=0//1待审核

    override fun getLayoutId(): Int {
        return R.layout.activity_update_avatar
    }

    override fun initView() {

    }

    /**
     * 相机，相册选择图片回调
     */
    private fun onResultMedia(result: List<LocalMedia>?) {
        // Only the first selected item is used. A null or empty list, for example when the gallery
        // intent had no extras, leaves the screen unchanged.
        if (result != null && result.isNotEmpty()) {
            val media: LocalMedia = result[0]
            //获取图片路径
            var path = if (media.isCut && media.isCompressed) {
                // When the image was cropped and then compressed, the compressed file is the final
                // one, because compression runs after cropping.
                media.compressPath
            } else if (media.isCut) {
                // A cut path given as a content URI is resolved to a file path with
                // PictureFileUtils, because the upload below takes a path string. The same
                // resolution is applied to the original path in the last branch.
                if (PictureMimeType.isContent(media.cutPath)) {
                    PictureFileUtils.getPath(this, Uri.parse(media.cutPath))
                } else media.cutPath
            } else if (PictureMimeType.isContent(media.path)) {
                PictureFileUtils.getPath(this, Uri.parse(media.path))
            } else {
                media.path
            }
            // The local preview is shown before the upload starts, so the new image appears even
            // if the upload later fails.
            CaGlideUtils.getInstance().let {
                it.loadImage(this,preview_image,path,R.drawable.nim_list_item_selector)
            }
            // The file is uploaded under the avatar bucket key. The callbacks wrap their toasts in
            // runOnUiThread so the toasts reach the main thread whichever thread the callback runs
            // on.
            AliOssService.getInstance()
                .sycPutSingleFile(
                    CaBucketEnum.AVATAR.getKey(),
                    path,
                    object : AliOssService.IOssCallBack {
                        override fun progress(progress: Int) {
                        }

                        override fun success(objectKey: String) {

                            // The stored avatar URL is the avatar path prefix followed by the
                            // returned object key. For example, a key "x.jpg" becomes AVATAR_PATH
                            // + "x.jpg".
                            val face = CaBaseUrl.AVATAR_PATH + objectKey

                            // Only the second argument, the new face URL, carries a value, and
                            // every other field is passed as null.
                            presenter.user_info_update(null, face, null, null, null, object :
                                SimpleCallBack<Any?>() {


                                override fun onSuccess(data: Any?) {
                                    // Disables the menu button so no second change or save can
                                    // start before the activity closes.
                                    title_right_view.isEnabled = false
                                    runOnUiThread {
                                        ToastUtils.showShort("你修改的头像已提交审核，请耐心等待")
                                    }
                                    // Returns result code 201 to the starting activity before
                                    // finishing.
                                    setResult(201)
                                    finish()

                                }


                                override fun onError(e: ApiException?) {
                                    // Shows the API error message. A null exception yields a null
                                    // message.
                                    ToastUtils.showShort(e?.message)
                                }

                            })


                        }

                        // On upload failure the user is only notified. The preview keeps showing
                        // the local image and no profile update is sent.
                        override fun failure() {
                            runOnUiThread {
                                ToastUtils.showShort("上传失败请重新上传")
                            }

                        }
                    })
        }


    }

    /**
     * Bitmap decoded from the current avatar URL. It stays null until Glide delivers it, and a
     * newly picked photo never replaces it, so the save option always writes the original avatar.
     */
    private var resource: Bitmap? = null

    override fun initData() {
        avatar = intent.getStringExtra("avatar")
        auditAvatar= intent.getIntExtra("auditAvatar",0)
        if (!TextUtils.isEmpty(avatar)) {
            // Uses a custom ImageViewTarget so the bitmap is both displayed and kept in resource
            // for saving.
            Glide.with(this).asBitmap().load(avatar).into(object :
                ImageViewTarget<Bitmap>(preview_image) {
                override fun setResource(bitmap: Bitmap?) {
                    // A null bitmap is ignored, so any earlier resource is kept.
                    if (bitmap != null) {
                        resource = bitmap
                        preview_image.setImageBitmap(resource)
                    }
                }

            })
        }

    }

    override fun initListener() {
        title_left_view.setOnClickListener(View.OnClickListener {
            finish()
        })
        title_right_view.setOnClickListener {
            // Opens a three-option menu. The click handler matches tv_menu1, tv_menu2 and tv_menu3
            // to the array entries in order.
            DialogMenuOptionCa(
                this,
                arrayOf(
                    "拍照",
                    "从手机相册选择",
                    "保存图片"
                ),
                View.OnClickListener { v ->
                    when (v?.id) {
                        R.id.tv_menu1 -> {
                            // While an avatar is pending review, the camera option shows the
                            // pending-review toast and stops. The gallery option below does the
                            // same.
                            if (auditAvatar==1){
                                ToastUtils.showLong("你修改的头像已提交审核，请耐心等待")
                                return@OnClickListener
                            }
                            openCamera()
                        }
                        R.id.tv_menu2 -> {
                            if (auditAvatar==1){
                                ToastUtils.showLong("你修改的头像已提交审核，请耐心等待")
                                return@OnClickListener
                            }

                            // Starts gallery selection. Its result comes back through
                            // onActivityResult under CHOOSE_REQUEST, not through a callback.
                            CaPicSelectUtils.onSelectorSingle(this,false)
                        }
                        R.id.tv_menu3 -> {
                            // When no bitmap has loaded yet, tapping save does nothing.
                            resource?.let {

                                // The file is written on the io scheduler, and the subscriber runs
                                // on the main thread to show the result toast.
                                Observable.create(ObservableOnSubscribe<String> { e ->
                                    if (SdkVersionUtils.checkedAndroid_Q()) {
                                        //Android 10
                                        val file = Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DCIM
                                        )
                                        //这里的File是一个抽象的表示。如果要准确的获取绝对路径
                                        val filePath =
                                            file.absolutePath + "/Camera/" + DateUtils.getCreateFileName(
                                                "IMG_"
                                            ) + ".jpg"

                                        // On Android 10 and above the image is written through
                                        // CaFileUtils.addPictureToAlbum. A failed write emits an
                                        // empty path, which the subscriber treats as failure.
                                        if (CaFileUtils.addPictureToAlbum(
                                                this@CaEditAvatarActivity,
                                                resource,
                                                filePath
                                            )
                                        ) {

                                            e.onNext(filePath)
                                        } else {
                                            e.onNext("")
                                        }

                                    } else {

                                        val file = Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DCIM
                                        )
                                        //这里的File是一个抽象的表示。如果要准确的获取绝对路径
                                        val filePath =
                                            file.absolutePath + "/Camera/" + DateUtils.getCreateFileName(
                                                "IMG_"
                                            ) + ".jpg"
                                        // Below Android 10, ImageUtils.save writes the JPEG
                                        // directly. Its return value is not checked here, so the
                                        // subscriber decides success by whether the file exists.
                                        ImageUtils.save(it, filePath, Bitmap.CompressFormat.JPEG)

                                        e.onNext(filePath)


                                    }


                                }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Consumer<String> { s ->
                                        try {

                                            // The two branches check success differently: by an
                                            // empty path on Android 10 and above, and by file
                                            // existence below it.
                                            if (SdkVersionUtils.checkedAndroid_Q()) {
                                                if (TextUtils.isEmpty(s)) {
                                                    ToastUtils.showShort("保存图片失败")
                                                    return@Consumer
                                                }
                                                try{
                                                    // Errors from adding the file to the gallery are
                                                    // swallowed, so the success toast still shows once
                                                    // the file itself was written.
                                                    ImUtils.galleryAddPic(this, File(s))
                                                }catch (e:Exception){

                                                }

                                                ToastUtils.showShort("保存图片成功")
                                            } else {
                                                if (!FileUtils.isFileExists(s)) {
                                                    ToastUtils.showShort("保存图片失败")
                                                    return@Consumer
                                                }
                                                try{
                                                    ImUtils.galleryAddPic(this, File(s))
                                                }catch (e:Exception){

                                                }
                                                ToastUtils.showShort("保存图片成功")
                                            }

                                        } catch (e: IOException) {
                                            e.printStackTrace()
                                        }

                                    }, Consumer<Throwable> {
                                        // Any exception thrown inside the create block, such as a
                                        // failed write, ends here and is reported as a failed
                                        // save.
                                        ToastUtils.showShort("保存图片失败")
                                    })

                            }


                        }
                    }
                })
        }

    }

    override fun setTitle() {
        // White icons and a transparent title bar are set so the header sits over the preview
        // image.
        title_left_view.setImageResource(R.mipmap.ca_icon_return_white)
        title_right_view.setImageResource(R.mipmap.ca_icon_more_white)
        title_name.setText(getString(R.string.ca_avatar))
        title_name.setTextColor(ColorUtils.getColor(R.color.ca_white))
        title_layouts.setBackgroundColor(ColorUtils.getColor(R.color.ca_transparent))

    }

    /**
     * 拍照
     */
    private fun openCamera() {

        // Opens the camera with a 1:1 crop, rotation, scaling and compression enabled. The result
        // is delivered to the callback below rather than to onActivityResult.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(CaGlideEngine.getInstance())
            .rotateEnabled(true)
            .scaleEnabled(true)
            .isEnableCrop(true)
            .withAspectRatio(1,1)
            .isCompress(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    onResultMedia(result)
                }

                // Cancelling the camera leaves the current avatar and preview unchanged.
                override fun onCancel() {
                }
            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result with the PictureSelector choose request code is handled. Every
        // other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片、视频、音频选择结果回调
                    val selectList = data?.extras?.let { PictureSelector.obtainMultipleResult(data) }
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    onResultMedia(selectList)
                }

            }
        }


    }

    override fun onRetryBtnClick() {
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun createPresenter(): UserInfoPre {
        return UserInfoPre()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any running upload when the activity closes, including after the finish that
        // follows a successful update.
        AliOssService.getInstance().cancelRequest()
    }


}
