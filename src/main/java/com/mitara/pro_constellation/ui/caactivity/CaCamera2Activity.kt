/*
 * Shows a capture view that takes either a photo or a short video, depending on the cameraType
 * extra. It returns the saved file's absolute path to the caller under REQUEST_PATH. A photo
 * finishes with result code CAMERA_PICTURE and a video with 258, so callers tell the two apart by
 * result code. The left button finishes without setting any result. When the showNumber extra is
 * 1, a random number from CaStringUtils is shown over the preview.
 */
package com.mitara.pro_constellation.ui.caactivity

import android.content.Intent
import android.view.View
import com.hbzhou.open.flowcamera.CustomCameraView
import com.hbzhou.open.flowcamera.listener.ClickListener
import com.hbzhou.open.flowcamera.listener.FlowCameraListener
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cautils.CaStringUtils
import kotlinx.android.synthetic.main.activity_ca_camera.*
import java.io.File

class CaCamera2Activity: BaseActivity<Nothing>()  {


    override fun getLayoutId(): Int =R.layout.activity_ca_camera
    override fun createPresenter(): Nothing? =null
    override fun useLoadSir(): Boolean =false

    override fun setTitle() {
    }

    override fun initView() {
        // Both extras default to 0 when the caller leaves them out. cameraType is passed straight
        // to setCaptureMode.
        val cameraType = intent.getIntExtra("cameraType", 0)
        val isShowNumber = (intent.getIntExtra("showNumber", 0) == 1)
        if (isShowNumber){
            random_number.text = CaStringUtils.getRandom(9999,1000)
            random_number.visibility = View.VISIBLE
        }
        flowCamera.setBindToLifecycle(this)
        flowCamera.setCaptureMode(cameraType)
        flowCamera.setRecordVideoMaxTime(5)
        flowCamera.setFlowCameraListener(object :FlowCameraListener{
            override fun captureSuccess(file: File) {
                val intent = Intent()
                intent.putExtra(REQUEST_PATH, file.absolutePath)
                setResult(CAMERA_PICTURE, intent)
                finish()
            }

            override fun recordSuccess(file: File) {
                val intent = Intent()
                intent.putExtra(REQUEST_PATH, file.absolutePath)
                setResult(258, intent)
                finish()
            }

            // Capture errors are ignored here, so the activity stays open and no result is set.
            override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
            }
        })
        flowCamera.setLeftClickListener (object :ClickListener{
            override fun onClick() {
                finish()
            }
        })
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onRetryBtnClick() {
    }

    override fun onDestroy() {
        super.onDestroy()
        flowCamera.destroy()
    }

    override fun onStop() {
        super.onStop()
        // Playback of a recorded clip is stopped whenever the activity is no longer visible, and
        // the camera view itself is released only in onDestroy.
        flowCamera.stopVideoPlay()
    }

    companion object{
        const val REQUEST_CAMERA = 1212
        const val REQUEST_PATH = "path"
        const val CAMERA_PICTURE = 1210
    }
}
