/*
 * Gallery entry of the "+" panel. A tap opens the PictureSelector gallery for a single image, with
 * no camera tile. The chosen result comes back through onActivityResult and is sent as NIM image
 * messages through the session proxy. The sending helper is an extension on ImBaseAction, so the
 * camera action reuses it.
 */
package com.mitara.pro_constellation.chat_im.business.session.actions

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cautils.CaGlideEngine
import com.netease.nimlib.sdk.msg.MessageBuilder
import java.io.File

/**
 * 从相册选一张图片发送
 */
class ImImageAction : ImBaseAction(android.R.drawable.ic_menu_gallery, R.string.input_panel_photo) {
    override fun onClick() {
        PictureSelector.create(container.activity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(CaGlideEngine.getInstance())
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The panel hands every result to every action, so other request codes and canceled picks
        // are ignored here.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            sendPickedImages(data)
        }
    }
}

/**
 * Sends each picked image through the session, as typed text is sent.
 */
fun ImBaseAction.sendPickedImages(data: Intent?) {
    for (media in PictureSelector.obtainMultipleResult(data)) {
        // realPath is used when it is non-empty, else the selector's path. The file's own name
        // becomes the message's display name.
        val file = File(if (TextUtils.isEmpty(media.realPath)) media.path else media.realPath)
        // Builds one image message per picked item for the container's account and session type.
        container.proxy.sendMessage(MessageBuilder.createImageMessage(container.account, container.sessionType, file, file.name))
    }
}
