/*
 * Collects identity-card details for binding: the user picks a front and back photo from a
 * camera-or-gallery menu, then fills in name, number, address and validity, and submits. Each
 * chosen photo's local path is stored for its side according to tag, and choosing any new photo
 * clears both uploaded keys. On submit, the fields are validated in order. If either uploaded key
 * is missing, both files are uploaded together and the returned keys feed bind_card; otherwise
 * bind_card runs directly with the cached keys. A successful bind sets result code 200 and closes
 * the screen.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.anchor

import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.PictureFileUtils
import com.pets.common.dialog.DialogMaker
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.aliupload.AliOssService
import com.mitara.pro_constellation.cadialog.DialogMenuOptionCa
import com.mitara.pro_constellation.cadialog.DialogPickerTimeCa
import com.mitara.pro_constellation.caenums.CaBucketEnum
import com.mitara.pro_constellation.capresenter.BindPre
import com.mitara.pro_constellation.cautils.CaGlideEngine
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_ca_bind_card.*

//身份认证
class CaBindCardActivity : BaseActivity<BindPre>() {


    // Object keys returned by the upload. They stay null until both files are uploaded, and they
    // are cleared whenever a new photo is chosen, so a changed photo is uploaded again before
    // binding.
    private var card_img_front: String? = null
    private var card_img_back: String? = null

    // Local file paths of the chosen front (pathFile1) and back (pathFile2) photos; submit stops
    // unless both are set.
    private var pathFile1: String? = null
    private var pathFile2: String? = null
    private var nickname: String? = null
    private var cardNumber: String? = null
    private var idAddress: String? = null
    private var validity: String? = null

    // Side that the next picked photo belongs to: 1 means front and any other value means back.
    // The two image click listeners set it before calling openOption.
    private var tag: Int = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_ca_bind_card
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun onRetryBtnClick() {

    }

    override fun initListener() {
        title_left_view.setOnClickListener {
            finish()
        }
        iv_card_front.setOnClickListener {
            tag = 1
            openOption()
        }
        iv_card_back.setOnClickListener {
            tag = 2
            openOption()
        }
        tv_validity.setOnClickListener {
            // The picked date has its dashes replaced by dots, so 2030-01-05 becomes 2030.01.05;
            // an empty result leaves the current text unchanged.
            DialogPickerTimeCa(this, false, object : DialogPickerTimeCa.DialogPickerTimeCallBack {
                override fun onPickerTimeCallBack(birthDate: String) {
                    if (!TextUtils.isEmpty(birthDate)) {
                        tv_validity.text = birthDate.replace("-", ".")
                    }
                }
            })
        }
        sb_bind.setOnClickListener { ActivityUtils.startActivity(CaBindCardActivity::class.java) }
        sb_bind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in a fixed order and return at the first failure with a toast, so one
                // tap shows at most one message.
                if (TextUtils.isEmpty(pathFile1) || TextUtils.isEmpty(pathFile2)) {
                    ToastUtils.showShort("请选择上传身份证")
                    return
                }
                nickname = et_nickname.text.toString()
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showShort("请填写姓名")
                    return
                }
                // Length bounds are inclusive: a name of 2 or 15 characters passes, while 1 or 16
                // characters fails.
                if (nickname!!.length < 2 || nickname!!.length > 15) {
                    ToastUtils.showShort("请输入2-15位姓名")
                    return
                }
                cardNumber = et_sfz_number.text.toString()
                if (TextUtils.isEmpty(cardNumber)) {
                    ToastUtils.showShort("请填写身份证号码")
                    return
                }
                // Only the length is checked, from 15 to 18 characters inclusive, so 16 or 17
                // characters also pass; the characters themselves are not examined.
                if (cardNumber!!.length < 15 || cardNumber!!.length > 18) {
                    ToastUtils.showShort("身份证号码格式不正确")
                    return
                }
                idAddress = et_idAddress.text.toString()
                if (TextUtils.isEmpty(idAddress)) {
                    ToastUtils.showShort("请填写身份证件地址")
                    return
                }
                validity = tv_validity.text.toString()
                if (TextUtils.isEmpty(validity)) {
                    ToastUtils.showShort("请填写身份证有限期")
                    return
                }

                // Cached keys are reused only when both exist. If either is missing, both files
                // are uploaded again in front-then-back order, and the success callback reads the
                // keys by that order.
                if (TextUtils.isEmpty(card_img_front) || TextUtils.isEmpty(card_img_back)) {
                    var listFile = ArrayList<String>()
                    listFile.add(pathFile1!!)
                    listFile.add(pathFile2!!)
                    sycPutMultipleFile(listFile)
                } else {
                    bind_card()
                }
            }
        })


    }

    private fun bind_card() {

        // Sends the uploaded keys and the validated form values. The progress dialog and default
        // error handling come from ProgressDialogCallBack, which the super call in onError keeps.
        presenter.bind_card(card_img_front, card_img_back, nickname, cardNumber, idAddress, validity, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
            override fun onError(e: ApiException?) {
                super.onError(e)
                runOnUiThread { ToastUtils.showShort(e?.message.toString()) }
            }

            override fun onSuccess(t: Any?) {
                // Result code 200 tells the launching screen that the bind succeeded, before this
                // screen finishes.
                setResult(200)
                runOnUiThread { ToastUtils.showShort("绑定成功") }
                finish()
            }

        })
    }

    override fun setTitle() {
        title_name.text = "绑定身份证"
        title_left_view.setImageResource(R.mipmap.ca_icon_return_black)
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun createPresenter(): BindPre {
        return BindPre()
    }

    /**
     * 处理拍照或相册选择的结果
     */
    fun onResultMedia(selectList: List<LocalMedia>?) {
        // A null or empty list is ignored, and only the first item is used.
        if (null != selectList && selectList.isNotEmpty()) {
            val localMedia: LocalMedia = selectList[0]
            val realPath: String? // 原图 压缩 裁剪 公用一个路径，注意判断顺序
            realPath = if (localMedia.isCut && localMedia.isCompressed) {
                localMedia.compressPath
            } else if (localMedia.isCut) {
                if (PictureMimeType.isContent(localMedia.cutPath)) {
                    PictureFileUtils.getPath(this, Uri.parse(localMedia.cutPath))
                } else {
                    localMedia.cutPath
                }
            } else if (PictureMimeType.isContent(localMedia.path)) {
                PictureFileUtils.getPath(this, Uri.parse(localMedia.path))
            } else {
                localMedia.path
            }

            card_img_front = null
            card_img_back = null
            // Tag routes the path to the front or back slot, shows that side's success marker and
            // loads the preview through Glide with a placeholder drawable.
            if (tag == 1) {
                pathFile1 = realPath
                iv_font_suc.visibility = View.VISIBLE
                CaGlideUtils.getInstance().loadImage(this@CaBindCardActivity, iv_card_front, realPath, R.drawable.nim_list_item_selector)
            } else {
                pathFile2 = realPath
                iv_back_suc.visibility = View.VISIBLE
                CaGlideUtils.getInstance().loadImage(this@CaBindCardActivity, iv_card_back, realPath, R.drawable.nim_list_item_selector)
            }

        }
    }

    /**
     * 打开选择 拍照 从相册中选择
     */
    private fun openOption() {
        // The menu's first item opens the camera and the second opens the gallery. Both crop to a
        // 3:2 ratio and compress, so onResultMedia normally takes the compressed path.
        DialogMenuOptionCa(this@CaBindCardActivity, arrayOf("拍照", "从手机相册选择"), object : View.OnClickListener {
            override fun onClick(v: View?) {
                var viewId = v?.id
                if (viewId == R.id.tv_menu1) {
                    PictureSelector.create(this@CaBindCardActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(CaGlideEngine.getInstance())
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .isEnableCrop(true)
                        .withAspectRatio(3, 2)
                        .isCompress(true)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: MutableList<LocalMedia>?) {
                                if (null != result && result.isNotEmpty()) {
                                    onResultMedia(result)
                                }
                            }

                            override fun onCancel() {
                            }

                        })
                } else if (viewId == R.id.tv_menu2) {
                    // The gallery uses single selection with no camera entry and no GIFs, so at
                    // most one image comes back.
                    PictureSelector.create(this@CaBindCardActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(CaGlideEngine.getInstance())
                        .theme(R.style.picture_white_style)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(false)
                        .isGif(false)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .isEnableCrop(true)
                        .withAspectRatio(3, 2)
                        .isCompress(true)  //是否启动压缩 在裁剪之后 原图不压缩
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: MutableList<LocalMedia>?) {
                                if (null != result && result.isNotEmpty()) {
                                    onResultMedia(result)
                                }
                            }

                            override fun onCancel() {
                            }
                        })
                }
            }
        })
    }

    private fun sycPutMultipleFile(listFile: List<String>) {
        DialogMaker.showProgressDialog(this, "上传中...")
        // Uploads both paths under the bucket key of CaBucketEnum.AVATAR, with a progress dialog
        // shown until success or failure; progress updates are ignored.
        AliOssService.getInstance().sycPutMultipleFile(CaBucketEnum.AVATAR.key, listFile, object : AliOssService.IOssMultipleCallBack {
            override fun progress(progress: Int) {

            }

            // On failure the keys stay unset, so the next submit tries the upload again.
            override fun failure() {
                runOnUiThread {
                    DialogMaker.dismissProgressDialog()
                    ToastUtils.showShort("上传失败请重新上传")
                }
            }

            override fun success(objectKey: List<String>) {
                runOnUiThread {
                    DialogMaker.dismissProgressDialog()
                }
                // Keys are read by position, with index 0 as front and index 1 as back, the order
                // in which the list was built; bind_card then continues with them.
                card_img_front = objectKey.get(0)
                card_img_back = objectKey.get(1)
                bind_card()
            }

        })
    }

}
