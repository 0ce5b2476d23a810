/*
 * Camera entry of the "+" panel. A tap opens the PictureSelector camera for a photo. A successful
 * result with the camera request code is sent with the same helper the gallery action uses.
 */
package com.mitara.pro_constellation.chat_im.business.session.actions

import android.app.Activity
import android.content.Intent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.mitara.pro_constellation.R

/**
 * 拍一张照片发送
 */
class ImTakeAction : ImBaseAction(android.R.drawable.ic_menu_camera, R.string.input_panel_take) {
    override fun onClick() {
        PictureSelector.create(container.activity)
            .openCamera(PictureMimeType.ofImage())
            .forResult(PictureConfig.REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PictureConfig.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            sendPickedImages(data)
        }
    }
}
