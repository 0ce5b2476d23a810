package com.mitara.pro_constellation.chat_im.common.media.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ImUtils {
    /**
     * Asks the media scanner to add the file to the gallery.
     */
    public static void galleryAddPic(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }
}
