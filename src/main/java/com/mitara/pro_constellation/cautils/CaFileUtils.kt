/*
 * Writes a bitmap into the shared Pictures collection through MediaStore and reports whether the
 * PNG bytes were written.
 */
package com.mitara.pro_constellation.cautils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore

object CaFileUtils {

    /**
     * Saves the bitmap as a PNG named fileName in the shared Pictures album (Android 10 on).
     */
    fun addPictureToAlbum(context: Context, bitmap: Bitmap?, fileName: String): Boolean {
        if (bitmap == null) return false
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        // A null Uri from insert means no entry was created, so nothing is written.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        return try {
            // use closes the stream. A null stream or a failed compress gives false, and PNG
            // ignores the quality of 100.
            context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
