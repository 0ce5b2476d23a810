package com.mitara.pro_constellation.chat_im.common.util.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

public class ImBitmapDecoder {
    /**
     * Saves the video's first frame as a JPEG at thumbPath; false when no frame can be read or
     * written.
     */
    public static boolean extractThumbnail(String videoPath, String thumbPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return false;
            }
            new File(thumbPath).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(thumbPath)) {
                return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
