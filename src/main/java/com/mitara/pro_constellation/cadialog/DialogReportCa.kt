/*
 * Lets the user report another user by ticking reasons loaded from a string array and/or typing
 * text, with an optional screenshot set through setCopyScreenImg. Submitting checks the input,
 * joins it into one content string, uploads the screenshot to the report bucket when both its path
 * and name are set, and then sends the report through the presenter. A successful report closes
 * the dialog, and each dismissal deletes the screenshot file and clears its path and name.
 */
package com.mitara.pro_constellation.cadialog

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.common.dialog.DialogMaker
import com.pets.common.widget.super_view.SuperButton
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.aliupload.AliOssService
import com.mitara.pro_constellation.cabean.CaReportBean
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.caenums.CaBucketEnum
import com.mitara.pro_constellation.caenums.CaReportEnum
import com.mitara.pro_constellation.capresenter.ReportsPre
import com.mitara.pro_constellation.ui.caadapter.CaReportAdapter
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import android.widget.EditText

class DialogReportCa(context: Context, var otherUserId:Long) : CaBaseDialog(context, R.style.MyDialog) {

    /**
     * Created on first use, which is the first report sent.
     */
    private val reportPresenter: ReportsPre by lazy {
        ReportsPre()
    }
    var copyScreenPath: String? = null
    var fileName: String? = null

    /**
     * 提交举报
     */
    fun add_report(reportType:Int,
                   content:String,
                   otherUserId:Long,
                   img:String?) {
        // Success closes the dialog, which runs the screenshot cleanup; an error only shows a
        // toast, so the user can retry with the same input.
        reportPresenter.add_report(reportType, content, otherUserId, img, object : SimpleCallBack<Any>() {
            override fun onError(e: ApiException) {
                ToastUtils.showShort(e.message.toString())
            }
            override fun onSuccess(response: Any) {
                ToastUtils.showShort("举报成功")

                this@DialogReportCa.dismiss()
            }
        })

    }
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_call_report, null)
        setContentView(view)


        val dataBean = ArrayList<CaReportBean>()
        val reportArrays: Array<String> = getContext().resources.getStringArray(R.array.report_menu_array)
        for (onReport in reportArrays) {
            dataBean.add(CaReportBean(onReport))
        }

        val mCommentItemAdapter = CaReportAdapter(dataBean, null)
        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)

        CaRecyclerViewHelper.initRecyclerViewG(getContext(), mRecyclerView, mCommentItemAdapter, 2)
        // Flips the check flag in the shared dataBean list, which submit later filters.
        mCommentItemAdapter.setOnItemClickListener { adapter, _, position ->
            dataBean[position].check = !dataBean[position].check
            adapter.notifyItemChanged(position)

        }

        findViewById<SuperButton>(R.id.tv_report).setOnClickListener {
            val reportList = dataBean.filter { it.check }

            val etContent = findViewById<EditText>(R.id.et_content)
            // Spaces are stripped everywhere, so the length rule below counts only non-space
            // characters.
            val mContent = etContent.text.toString().trim().replace(" ", "")

            // Rejects only when both are missing; ticked reasons alone pass with no typed text.
            if (TextUtils.isEmpty(mContent) && reportList.isEmpty()) {
                ToastUtils.showLong("请选择或输入举报内容")
            } else {
                val reportContent = StringBuffer()
                // Each reason is followed by a comma, so reasons A and B with text T give "A,B,T",
                // and reasons alone leave a trailing comma as in "A,B,".
                if (reportList.isNotEmpty()) {
                    for (item in reportList) {
                        reportContent.append(item.text + ",")
                    }
                }

                if (!TextUtils.isEmpty(mContent)) {
                    // Typed text under 10 characters stops the whole submit, even when reasons are
                    // ticked.
                    if (mContent.length < 10) {
                        ToastUtils.showShort("需多余10个汉字")
                        return@setOnClickListener
                    }
                    reportContent.append(mContent)
                }

                if (!TextUtils.isEmpty(copyScreenPath) && !TextUtils.isEmpty(fileName)) {
                    val list = ArrayList<String>()
                    list.add(copyScreenPath!!)

                    AliOssService.getInstance().sycPutMultipleFile(CaBucketEnum.REPORT.key,
                        list,
                        object : AliOssService.IOssMultipleCallBack {
                            // Sends no report and leaves the dialog open.
                            override fun failure() {
                                ToastUtils.showShort("举报失败")
                            }

                            override fun success(objectKey: List<String>) {
                                DialogMaker.dismissProgressDialog()
                                // joinToString uses its default ", " separator; with the single
                                // file uploaded here, the result is just that one key.
                                val img = objectKey.joinToString {it}
                                add_report(CaReportEnum.REPORT_LIVE.code,
                                    reportContent.toString(),
                                    otherUserId,
                                    img)
                            }

                            override fun progress(progress: Int) {}

                        })
                } else {
                    // Both paths send the REPORT_LIVE code and the constructor's otherUserId; here
                    // no image is attached.
                    add_report(CaReportEnum.REPORT_LIVE.code,
                        reportContent.toString(),
                        otherUserId,
                        null)
                }
            }
        }

        // Exceptions from the delete are swallowed so they do not break dismissal. Clearing the
        // fields means a reopened dialog sends no image until setCopyScreenImg is called again.
        setOnDismissListener {
            try {
                if (!TextUtils.isEmpty(copyScreenPath)) {
                    FileUtils.delete(copyScreenPath)
                    copyScreenPath = null
                    fileName = null
                }
            } catch (e: Exception) {
            }
        }

        initWindowBottomTransparent2()
    }

    /**
     * Both values must be non-empty for submit to upload; the path is also the file that dismissal
     * deletes.
     */
    fun setCopyScreenImg(path: String, name: String) {
        this.copyScreenPath = path
        this.fileName = name
    }
}
