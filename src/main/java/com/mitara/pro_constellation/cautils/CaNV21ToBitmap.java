package com.mitara.pro_constellation.cautils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * @describe 将NV21格式图片转换为Bitmap
 */
public class CaNV21ToBitmap {

    /**
     * 将I420数据转化为NV21
     * I420:YYYYYYYY UU VV    =>YUV420P   [width,height] YY=width*heght  U=1/4 Y  V =1/4 Y
     * NV21:YYYYYYYY VU VU    =>YUV420SP  [width,height]                   V U same U=1/4 Y  V =1/4 Y
     *
     * @param data I420 byte
     * @param width 宽
     * @param height 高
     * @return NV21 byte
     */
    public static byte[] I420ToNV21(byte[] data, int width, int height) {
        // The output buffer holds width*height*3/2 bytes, e.g. 1920x1080 uses 3110400 bytes.
        byte[] ret = new byte[width * height * 3 / 2];
        int total = width * height;
        int quarter = total / 4;
        // I420 layout: Y takes total bytes, then U takes quarter bytes, and V starts at total*5/4.
        int vStart = total * 5 / 4;
        System.arraycopy(data, 0, ret, 0, total);
        // V、U 交错写入
        for (int i = 0; i < quarter; i += 1) {
            // NV21 interleaves V then U after the Y plane.
            int index = i * 2 + total;
            ret[index] = data[vStart + i];
            ret[index + 1] = data[total + i];
        }
        return ret;
    }

    /**
     * NV21 byte to BitMap
     *
     * @param data NV21 byte
     * @param width 宽
     * @param height 高
     * @return 转换失败时为 null
     */
    public static Bitmap nv21ToBitmap(byte[] data, int width, int height) {
        Bitmap bitmap = null;
        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The JPEG round trip at quality 80 is what produces the Bitmap; runtime exceptions
            // are not caught here.
            image.compressToJpeg(new Rect(0, 0, width, height), 80, stream);
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
        } catch (IOException e) {
        }
        return bitmap;
    }
}
