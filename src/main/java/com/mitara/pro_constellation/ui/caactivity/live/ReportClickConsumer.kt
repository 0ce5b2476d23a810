/*
 * Handles a tap on the report button during a video call. It hides the message input, the fu_view
 * panel and the keyboard. It then works out which party of the call order is the other user and
 * opens a report dialog for that user. Finally it asks the remote video view for a frame copy. The
 * captured bitmap is saved as a PNG on a ThreadHelper worker and, when the file exists, is
 * attached to the dialog as the screenshot.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import android.graphics.Bitmap
import android.view.View

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.faceunity.nama.utils.ThreadHelper
import com.pets.common.utils.PathUtil
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cadialog.DialogReportCa
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.cawidget.CallVideoView
import com.mitara.pro_constellation.cawidget.RemoteTextureView

import io.reactivex.functions.Consumer

import java.io.File

class ReportClickConsumer(private val activity: VideoCallActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        activity.log_txt?.append("点击 video_menu_report举报按钮->")
        activity.findViewById<View>(R.id.layout_send_msg).visibility = View.GONE
        activity.findViewById<View>(R.id.fu_view).visibility = View.GONE
        KeyboardUtils.hideSoftInput(activity) //关闭键盘
        val callOrderBean = activity.callOrderBean
        var reportUserId: String? = null
        if (callOrderBean != null) {
            // The reported user is whichever party is not the local user: if userId equals the
            // stored local id, otherUserId is reported, otherwise userId.
            reportUserId = if (callOrderBean.userId == CaPreferenceHelper.userIdStr()) {
                callOrderBean.otherUserId
            } else {
                callOrderBean.userId
            }
        }
        // Without a call order reportUserId stays null, so no dialog is opened and no screenshot
        // is requested.
        if (reportUserId != null) {
            activity.dialogReport = DialogReportCa(activity, reportUserId.toLong())
            val remoteVideoView: RemoteTextureView? = activity.findViewById<CallVideoView>(R.id.videoChatView).getRemoteVideoView()
            // The file name joins the order id, user id, other user id and the current millisecond
            // time with hyphens, for example "12-34-56-<millis>".
            remoteVideoView?.setIsCopy { bitmap ->
                val fileName = StringBuilder()
                        .append(activity.callOrderBean?.orderId).append('-')
                        .append(activity.callOrderBean?.userId).append('-')
                        .append(activity.callOrderBean?.otherUserId).append('-')
                        .append(System.currentTimeMillis()).toString()
                // Saving runs off the calling thread; a null bitmap ends the task before anything
                // is written.
                ThreadHelper.getInstance().execute(Runnable {
                    if (bitmap == null) {
                        return@Runnable
                    }
                    val imagePath = PathUtil.getInstance().getImagePath().getAbsolutePath() + File.separator + fileName + ".png"
                    ImageUtils.save(bitmap, imagePath, Bitmap.CompressFormat.PNG)
                    // The dialog receives the image only if the save produced a file, so a failed
                    // save leaves the report without a screenshot.
                    if (FileUtils.isFileExists(imagePath)) {
                        activity.dialogReport?.setCopyScreenImg(imagePath, fileName)
                    }
                })
            }
        }
    }
}
