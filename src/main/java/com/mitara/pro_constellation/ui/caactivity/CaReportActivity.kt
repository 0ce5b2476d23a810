/*
 * Builds a screen for reporting another user: the user toggles preset reasons in a two-column
 * grid, types optional text and picks up to three screenshots in a three-column grid. Screenshot
 * paths live in mListImg, where an empty string is the add slot kept at index 0 while fewer than
 * three images are chosen, and selectList mirrors the picker result so deletions and reopening the
 * picker stay aligned. On submit the input is validated and reasons and text are joined into sb.
 * The non-empty paths are then uploaded through AliOssService, and only after upload success are
 * the returned object keys sent with the report through the presenter.
 */
package com.mitara.pro_constellation.ui.caactivity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.pets.common.dialog.DialogMaker
import com.pets.common.widget.super_view.SuperButton
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.aliupload.AliOssService
import com.mitara.pro_constellation.cabean.CaReportBean
import com.mitara.pro_constellation.caenums.CaBucketEnum
import com.mitara.pro_constellation.caenums.CaReportEnum
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.ReportsPre
import com.mitara.pro_constellation.cadialog.DialogMenuOptionCa
import com.mitara.pro_constellation.cautils.CaPicSelectUtils
import com.mitara.pro_constellation.ui.caadapter.CaReportAdapter
import com.mitara.pro_constellation.ui.caadapter.CaReportImgAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 举报页面
 */
class CaReportActivity : BaseActivity<ReportsPre>() {

    /**
     * Id of the reported user, read from the intent extra otherUserId; stays 0 when the extra is
     * absent and is sent as-is.
     */
    private var otherUserId: Long = 0
    /**
     * Reasons built from report_menu_array in initView; each bean's check flag is flipped by taps
     * and read at submit.
     */
    private val mList: ArrayList<CaReportBean> = ArrayList()
    /**
     * Backing list of the image grid: [""] with no images, ["", a, b] with two, [a, b, c] with
     * three, so its size is below 2 exactly when no image is chosen.
     */
    private val mListImg: ArrayList<String> = ArrayList()
    /**
     * Set at submit and read later in the upload success callback.
     */
    private var sb: StringBuffer? = null
    /**
     * Created in initView; initListener attaches its listeners through safe calls, so they take
     * effect only if initView has already run.
     */
    private var mAdapterImgCa: CaReportImgAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ca_report
    }

    /**
     * No LoadSir state layout is used, and the retry hook below is left empty.
     */
    override fun useLoadSir(): Boolean {
        return false
    }

    override fun onRetryBtnClick() {

    }

    override fun createPresenter(): ReportsPre {
        return ReportsPre()
    }

    override fun initData() {
        otherUserId = intent.getLongExtra("otherUserId", 0)
        // Seeds the add slot so the image grid starts with one tappable cell.
        mListImg.add("")
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }
        mAdapterImgCa?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as String
            // Tapping the add slot opens a one-entry menu that launches the image picker with a
            // limit of 3, passing selectList so earlier picks stay selected.
            if (TextUtils.isEmpty(item)) {
                val array = arrayOf("从相册中选取")
                DialogMenuOptionCa(this@CaReportActivity, array, View.OnClickListener { view ->
                    if (view?.id == R.id.tv_menu1) {
                        if (selectList == null) selectList = ArrayList()
                        CaPicSelectUtils.onSelectorMore(this@CaReportActivity, PictureMimeType.ofImage(), 3, selectList!!)
                    }
                })
            } else {
                val arrayList = ArrayList<String>()
                mListImg.forEach {
                    if (!TextUtils.isEmpty(it)) arrayList.add(it)
                }
                if (!arrayList.isEmpty()) {
                    val bundle = Bundle()
                    bundle.putStringArrayList("images", arrayList)
                    // The preview list has no add slot, so the index shifts by one when the slot
                    // is first: in ["", a, b] tapping b at position 2 opens preview index 1; with
                    // three images the position is used unchanged.
                    if (!TextUtils.isEmpty(mListImg[0])) {
                        bundle.putInt("position", position)
                    } else {
                        bundle.putInt("position", if (position > 0) position - 1 else position)
                    }
                    ActivityUtils.startActivity(bundle, CaPreviewActivity::class.java)
                }
            }
        }
        mAdapterImgCa?.setOnItemChildClickListener { adapter, _, position ->
            if (!TextUtils.isEmpty(adapter.getItem(position) as String?)) {
                mListImg.removeAt(position)
                // Restores the add slot after deleting from a full list: [a, b, c] minus b gives
                // [a, c], then ["", a, c]; if the slot is already first nothing is added.
                if (mListImg.isEmpty() || !TextUtils.isEmpty(mListImg[0])) mListImg.add(0, "")
                selectList?.let {
                    // selectList has no placeholder, so with 3 picks its index equals the grid
                    // position, otherwise the grid position is one ahead because of the slot.
                    if (it.size == 3) it.removeAt(position)
                    else it.removeAt(position - 1)
                }
                adapter.notifyDataSetChanged()
            }
        }
        findViewById<SuperButton>(R.id.tv_report).setOnClickListener {
            val listCheck = mList.filter({ it.check })
            // Spaces are stripped before the emptiness and length checks, so the 10-character
            // minimum counts non-space characters.
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim().replace(" ", "")
            // Checks run in order: some reason or text, at least one image, then text length only
            // when text was given.
            if (TextUtils.isEmpty(content) && listCheck.isEmpty()) {
                ToastUtils.showLong("请选择或输入举报内容")
            } else if (mListImg.size < 2) {
                ToastUtils.showLong("请选择上传相关截图")
            } else if (!TextUtils.isEmpty(content) && content.length < 10) {
                ToastUtils.showShort("需多余10个汉字")
            } else {
                sb = StringBuffer()
                if (!listCheck.isEmpty()) {
                    // Each checked reason is followed by a comma and the text comes last: reasons
                    // A and B with text T give "A,B,T", without text "A,B,".
                    listCheck.forEach { sb?.append(it.text + ",") }
                }
                if (!TextUtils.isEmpty(content)) sb?.append(content)
                // Drops the add slot so only real file paths are uploaded.
                val list = mListImg.filter({ !TextUtils.isEmpty(it) })
                sycPutMultipleFile(list.toMutableList())
            }
        }
    }

    override fun initView() {
        val stringArray = StringUtils.getStringArray(R.array.report_menu_array)
        stringArray.forEach { mList.add(CaReportBean(it)) }
        val mAdapter = CaReportAdapter(mList, null)
        // The last argument is the column count of the reason grid.
        CaRecyclerViewHelper.initRecyclerViewG(this, findViewById<RecyclerView>(R.id.mRecyclerView), mAdapter, 2)
        mAdapter.setOnItemClickListener { _, _, position ->
            mList[position].check = !mList[position].check
            mAdapter.notifyItemChanged(position)
        }
        // Cell side for three columns after 18 dp of spacing; a 1080 px screen at density 3 gives
        // (1080 - 54) / 3 = 342 px.
        val itemSize = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(18f)) / 3
        mAdapterImgCa = CaReportImgAdapter(itemSize, mListImg)
        // Registers the delete icon so its taps reach the child click listener set in
        // initListener.
        mAdapterImgCa?.addChildClickViewIds(R.id.iv_delete)

        CaRecyclerViewHelper.initRecyclerViewG(this, findViewById<RecyclerView>(R.id.mRecyclerViewImg), mAdapterImgCa, 3)
    }

    /**
     * Last picker result, reused as preselection when the picker reopens and trimmed when an image
     * is deleted.
     */
    private var selectList: MutableList<LocalMedia>? = null

    /**
     * 相册返回数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes leave the current images untouched.
        if (resultCode == RESULT_OK)
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    selectList = PictureSelector.obtainMultipleResult(data)
                    onResultMedia(selectList)
                }
            }
    }

    private fun onResultMedia(selectList: List<LocalMedia>?) {
        // The grid list is rebuilt from the picker result rather than appended to.
        mListImg.clear()
        if (selectList != null) {
            // A full set of 3 leaves no room for the add slot; any smaller count, including an
            // empty result, gets the slot at index 0 first.
            if (selectList.size == 3) {
                selectList.forEach {
                    // Prefers the compressed file when present; content URIs are turned into file
                    // paths through PictureFileUtils before being stored.
                    mListImg.add(if (it.isCompressed) {
                        if (PictureMimeType.isContent(it.compressPath)) {
                            PictureFileUtils.getPath(this, Uri.parse(it.compressPath))
                        } else {
                            it.compressPath
                        }
                    } else {
                        if (PictureMimeType.isContent(it.path)) {
                            PictureFileUtils.getPath(this, Uri.parse(it.path))
                        } else {
                            it.path
                        }
                    })
                }
            } else {
                mListImg.add("")
                selectList.forEach {
                    mListImg.add(if (it.isCompressed) {
                        if (PictureMimeType.isContent(it.compressPath)) {
                            PictureFileUtils.getPath(this, Uri.parse(it.compressPath))
                        } else {
                            it.compressPath
                        }
                    } else {
                        if (PictureMimeType.isContent(it.path)) {
                            PictureFileUtils.getPath(this, Uri.parse(it.path))
                        } else {
                            it.path
                        }
                    })
                }
            }
        } else {
            // With no result the grid shows only the add slot.
            mListImg.add("")
        }
        mAdapterImgCa?.notifyDataSetChanged()
    }

    override fun setTitle() {
        findViewById<TextView>(R.id.title_name).text = "举报"
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.ca_icon_return_black)
    }

    /**
     * 上传
     */
    private fun sycPutMultipleFile(list: MutableList<String>) {
        // The dialog is dismissed in both the failure and success callbacks.
        DialogMaker.showProgressDialog(this, "上传中...")
        AliOssService.instance.sycPutMultipleFile(CaBucketEnum.REPORT.key, list, object : AliOssService.IOssMultipleCallBack {
            override fun failure() {
                // Failure handling is posted to the main thread before touching the dialog and
                // toast.
                runOnUiThread {
                    DialogMaker.dismissProgressDialog()
                    ToastUtils.showShort("上传失败请重新上传")
                }
            }

            override fun progress(progress: Int) {
            }

            override fun success(objectKey: List<String>) {
                DialogMaker.dismissProgressDialog()
                // The default separator is comma plus space, so keys k1 and k2 become "k1, k2" for
                // imgUrls.
                val joinToString = objectKey.joinToString(transform = { it })
                // The report type is always REPORT_PROFILE here, and the text is the sb built at
                // submit.
                add_report(CaReportEnum.REPORT_PROFILE.code, sb.toString(), otherUserId, joinToString)
            }
        })
    }

    /**
     * 提交举报
     */
    private fun add_report(reportType: Int, content: String, other: Long, imgUrls: String) {
        presenter.add_report(reportType, content, other, imgUrls, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
            override fun onError(e: ApiException) {
                // The base error handling runs before the server message is shown.
                super.onError(e)
                runOnUiThread {
                    ToastUtils.showShort(e.message.toString())
                }
            }

            override fun onSuccess(response: Any) {
                runOnUiThread {
                    ToastUtils.showShort("举报成功")
                }
                // The screen closes only on server success; on error the inputs stay in place for
                // another attempt.
                finish()
            }
        })
    }
}
