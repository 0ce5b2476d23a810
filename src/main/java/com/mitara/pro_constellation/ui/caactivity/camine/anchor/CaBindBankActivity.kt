/*
 * Collects a bank card photo, holder name, ID number, bank, card number, reserved phone and SMS
 * code, checks them, uploads the photo to object storage and then submits a bind request through
 * the presenter. Tapping the card image opens a shoot-or-pick menu whose result sets filePath and
 * clears bank_img. The bind button validates the fields in order; if bank_img is empty it uploads
 * first and binds on upload success, otherwise it binds at once with the stored image URL. The
 * bank name arrives from CaBankListActivity through request code 200, and a successful bind sets
 * result 200 and finishes.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.anchor

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.PictureFileUtils
import com.pets.common.dialog.DialogMaker
import com.pets.common.widget.super_view.SuperButton
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.aliupload.AliOssService
import com.mitara.pro_constellation.cadialog.DialogMenuOptionCa
import com.mitara.pro_constellation.caenums.CaBucketEnum
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.capresenter.BindPre
import com.mitara.pro_constellation.cautils.CaGlideEngine
import com.mitara.pro_constellation.cautils.CaGlideUtils
import com.mitara.pro_constellation.cautils.CodeTimerUtils
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CaBindBankActivity : BaseActivity<BindPre>() {

    /**
     * Remote URL of the uploaded card photo; while empty, the bind button uploads filePath before
     * binding, and once set a retry after a failed bind skips the upload.
     */
    private var bank_img: String? = null
    /**
     * These hold the form values read by the bind button just before each request; bind_bank sends
     * whatever they last held.
     */
    private var nickname: String? = null
    private var cardNumber: String? = null
    private var bankName: String? = null
    private var bankNumber: String? = null
    private var phoneNumber: String? = null
    private var code: String? = null

    /**
     * 绑定银行卡 接口请求
     */
    private fun bind_bank() {
        // Sends every field as last read, with bank_img already holding the uploaded URL; the
        // callback is tied to mProgressDialog, not the DialogMaker dialog used for the upload.
        presenter.bind_bank(bank_img, nickname, cardNumber, bankName, bankNumber,
                phoneNumber, code, object : ProgressDialogCallBack<Any?>(mProgressDialog, true, true) {
            // super.onError runs the base callback's own handling first; the toast is posted with
            // runOnUiThread so it shows on the main thread whichever thread delivers the error.
            override fun onError(e: ApiException?) {
                super.onError(e)
                runOnUiThread { ToastUtils.showShort("${e?.message}") }
            }

            override fun onSuccess(result: Any?) {
                // Result code 200 lets the caller tell a finished bind apart from a plain back
                // press, which leaves the default result.
                setResult(200)
                runOnUiThread { ToastUtils.showShort("绑定成功") }
                finish()
            }
        })
    }

    /**
     * 选择回调
     */
    private var filePath: String? = null
    /**
     * Only the first selected item is used; a null or empty list changes nothing, so an earlier
     * photo stays in place.
     */
    private fun onResultMedia(selectList: List<LocalMedia>?) {
        selectList?.let {
            if (!selectList.isEmpty()) {
                val media = selectList[0]
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                // 如果裁剪并压缩了，以压缩路径为准，因为是先裁剪后压缩的
                filePath = if (media.isCut && media.isCompressed) {
                    // A photo that is compressed but not cut falls to the last branch and uses
                    // media.path.
                    media.compressPath
                } else if (media.isCut) {
                    // 裁剪过
                    if (PictureMimeType.isContent(media.cutPath)) PictureFileUtils.getPath(this, Uri.parse(media.cutPath)) else media.cutPath
                } else {
                    // 原图
                    if (PictureMimeType.isContent(media.path)) PictureFileUtils.getPath(this, Uri.parse(media.path)) else media.path
                }
                // A newly chosen photo is uploaded again on the next bind.
                bank_img = null
                // The success marker and the preview both show the local file; nothing is uploaded
                // until the bind button is pressed.
                findViewById<ImageView>(R.id.iv_font_suc).visibility = View.VISIBLE
                val iv_yhk = findViewById<ImageView>(R.id.iv_yhk)
                CaGlideUtils.getInstance().loadImage(this, iv_yhk, filePath, R.drawable.nim_list_item_selector)
            }
        }
    }

    /**
     * 上传银行卡图片到阿里云，成功后绑定银行卡
     */
    private fun sycPutSingleFile() {
        // This dialog comes from DialogMaker and is closed in both failure and success, always on
        // the UI thread.
        DialogMaker.showProgressDialog(this, "上传中...")
        AliOssService.getInstance()
                .sycPutSingleFile(CaBucketEnum.AVATAR.key, filePath, object : AliOssService.IOssCallBack {
                    // bank_img stays null here, so the next bind tap tries the upload again.
                    override fun failure() {
                        runOnUiThread {
                            DialogMaker.dismissProgressDialog()
                            ToastUtils.showShort("上传失败请重新上传")
                        }
                    }

                    // Only the dialog dismissal is posted to the UI thread; setting bank_img and
                    // calling bind_bank run on the thread that delivers this callback.
                    override fun success(objectKey: String) {
                        runOnUiThread { DialogMaker.dismissProgressDialog() }
                        // The stored URL is CaBaseUrl.AVATAR_PATH followed directly by the
                        // returned key, for example the key "x.jpg" gives AVATAR_PATH + "x.jpg".
                        bank_img = CaBaseUrl.AVATAR_PATH + objectKey
                        bind_bank()
                    }

                    // Upload progress is ignored; only the indeterminate dialog is shown.
                    override fun progress(progress: Int) {}
                })
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun onRetryBtnClick() {

    }

    override fun createPresenter(): BindPre {
        return BindPre()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ca_bind_bank
    }

    override fun initData() {

    }

    override fun initView() {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_yhk).setOnClickListener {
            // The menu callback gets the clicked view; its id picks camera (tv_menu1) or gallery
            // (tv_menu2), and any other id does nothing.
            DialogMenuOptionCa(this@CaBindBankActivity,
                    arrayOf("拍照", "从手机相册选择")
            ) { v ->
                when (v?.id) {
                    R.id.tv_menu1 -> {
                        // The camera asks for a 3:2 crop and compression, the same settings as the
                        // gallery, so a finished photo is normally handled by the
                        // cut-and-compressed branch of onResultMedia.
                        PictureSelector.create(this@CaBindBankActivity)
                                .openCamera(PictureMimeType.ofImage())
                                .imageEngine(CaGlideEngine.getInstance())
                                .rotateEnabled(true)
                                .scaleEnabled(true) // 裁剪是否可放大缩小图片
                                .isEnableCrop(true) // 是否裁剪 true or false
                                .withAspectRatio(3, 2) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                .isCompress(true) // 是否压缩 true or false
                                .forResult(object : OnResultCallbackListener<LocalMedia> {
                                    override fun onResult(result: MutableList<LocalMedia>?) { // 结果回调
                                        // Null or empty results are filtered here as well as
                                        // inside onResultMedia.
                                        if (result != null && !result.isEmpty()) {
                                            onResultMedia(result)
                                        }
                                    }

                                    // Cancelling leaves filePath and bank_img as they were.
                                    override fun onCancel() { // 取消

                                    }
                                })
                    }
                    R.id.tv_menu2 -> {
                        // Gallery selection is single-image with no camera button and no GIFs, so
                        // the result list holds at most one item.
                        PictureSelector.create(this@CaBindBankActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(CaGlideEngine.getInstance())
                                .theme(R.style.picture_white_style) // 主题样式自行修改
                                .imageSpanCount(4) // 每行显示个数
                                .selectionMode(PictureConfig.SINGLE) // 是否多选 单选->PictureConfig.SINGLE  多选->PictureConfig.MULTIPLE
                                .isCamera(false) // 是否显示拍照按钮
                                .isGif(false) // 是否显示gif图片
                                .rotateEnabled(true) // 裁剪是否可旋转图片
                                .scaleEnabled(true) // 裁剪是否可放大缩小图片
                                .isEnableCrop(true) // 是否裁剪 true or false
                                .withAspectRatio(3, 2) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                .isCompress(true) // 是否压缩 true or false
                                .forResult(object : OnResultCallbackListener<LocalMedia> {
                                    override fun onResult(result: MutableList<LocalMedia>?) { // 结果回调
                                        if (result != null && !result.isEmpty()) {
                                            onResultMedia(result)
                                        }
                                    }

                                    override fun onCancel() { // 取消

                                    }
                                })
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // The phone number is read fresh on each tap, not taken from the phoneNumber field.
            KeyboardUtils.hideSoftInput(findViewById<View>(R.id.et_phone_number))
            phoneNumber = findViewById<EditText>(R.id.et_phone_number).text.toString()
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtils.showShort(getString(R.string.ca_input_phone_number))
                return@setOnClickListener
            }
            // Only the length is checked: a 10-digit entry such as "1380013800" is rejected, while
            // any 11 characters pass.
            if (phoneNumber?.length != 11) {
                ToastUtils.showShort(getString(R.string.ca_input_correct_phone_number))
                return@setOnClickListener
            }
            // Only error codes 20008 and 20009 produce a toast; any other failure is silent and
            // the countdown is not started.
            presenter.send(phoneNumber, object : SimpleCallBack<Any>() {
                override fun onError(e: ApiException?) {
                    if (e?.code == 20008 || e?.code == 20009) {
                        runOnUiThread { ToastUtils.showShort("${e.message}") }
                    }
                }

                override fun onSuccess(result: Any?) {
                    // The countdown on tv_get_code starts only after the server accepts the send.
                    CodeTimerUtils.bindPhoneTimer(findViewById(R.id.tv_get_code))
                }
            })
        }

        findViewById<TextView>(R.id.tv_bank_name).setOnClickListener {
            // Request code 200 is matched in onActivityResult to fill tv_bank_name.
            ActivityUtils.startActivityForResult(this@CaBindBankActivity, CaBankListActivity::class.java, 200)
        }

        // Checks run top to bottom and the first failure shows its toast and returns, so at most
        // one message appears per tap.
        findViewById<SuperButton>(R.id.sb_bind).setOnClickListener {
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showShort("请选择上传的银行卡")
                return@setOnClickListener
            }
            nickname = findViewById<EditText>(R.id.et_nickname).text.toString()
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.showShort("请填写姓名")
                return@setOnClickListener
            }
            // Bounds are inclusive: a 1-character name is rejected, while names of 2 and of 15
            // characters pass.
            if (nickname!!.length < 2 || nickname!!.length > 15) {
                ToastUtils.showShort("请输入2-15位姓名")
                return@setOnClickListener
            }
            cardNumber = findViewById<EditText>(R.id.et_sfz_number).text.toString()
            if (TextUtils.isEmpty(cardNumber)) {
                ToastUtils.showShort("请填写身份证号码")
                return@setOnClickListener
            }
            // Only the length is checked, so any 15 to 18 characters pass, for example a
            // 16-character entry.
            if (cardNumber!!.length < 15 || cardNumber!!.length > 18) {
                ToastUtils.showShort("身份证号码格式不正确")
                return@setOnClickListener
            }
            // The bank name is taken from the label text, so it stays empty until a bank is
            // returned from the list screen.
            bankName = findViewById<TextView>(R.id.tv_bank_name).text.toString()
            if (TextUtils.isEmpty(bankName)) {
                ToastUtils.showShort("请选择开户银行")
                return@setOnClickListener
            }
            bankNumber = findViewById<EditText>(R.id.et_bank_number).text.toString()
            if (TextUtils.isEmpty(bankNumber)) {
                ToastUtils.showShort("请填写银行卡号")
                return@setOnClickListener
            }
            // Inclusive bounds of 16 to 19: a 15-digit number is rejected and a 19-digit one
            // passes.
            if (bankNumber!!.length < 16 || bankNumber!!.length > 19) {
                ToastUtils.showShort("请输入16-19位银行卡号")
                return@setOnClickListener
            }
            // Here the phone is only checked for emptiness; the 11-character rule is applied only
            // when requesting a code.
            phoneNumber = findViewById<EditText>(R.id.et_phone_number).text.toString()
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtils.showShort("请填写您的银行预留手机号码")
                return@setOnClickListener
            }
            code = findViewById<EditText>(R.id.et_code).text.toString()
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort("请填写短信验证码")
                return@setOnClickListener
            }
            // 上传阿里云 并调用接口绑定银行卡
            if (TextUtils.isEmpty(bank_img)) {
                // Upload first; bind_bank is called from the upload success callback.
                sycPutSingleFile()
            } else {
                bind_bank()
            }
        }
    }

    override fun setTitle() {
        findViewById<TextView>(R.id.title_name).text = "绑定银行卡"
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.ca_icon_return_black)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any return with data fills the label; a missing "bankName"
        // extra sets null, which the TextView shows as empty.
        if (requestCode == 200) {
            if (requestCode == 200 && data != null) {
                val bankName = data.getStringExtra("bankName")
                findViewById<TextView>(R.id.tv_bank_name).text = bankName
            }
        }
    }
}
