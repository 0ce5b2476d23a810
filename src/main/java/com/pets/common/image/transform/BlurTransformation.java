/*
 * Blurs Glide images with a box filter. The bitmap is copied into an int array of ARGB pixels. The
 * blur then runs across each row and down each column, twice over. The blurred pixels are written
 * into a bitmap taken from the pool. equals, hashCode and updateDiskCacheKey all depend only on
 * radius, so images blurred with the same radius share cache entries.
 */
package com.pets.common.image.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A box blur of the given radius in pixels, run twice across and down.
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Combined with radius in hashCode and the disk cache key, so every distinct radius gets its
     * own key.
     */
    private static final String ID = "com.pets.common.image.transform.BlurTransformation.";

    private final int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // One int per pixel, in row order: the pixel at (x, y) is at y * width + x.
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so the result always ends up in pixels.
        for (int pass = 0; pass < 2; pass++) {
            // Rows: each line is width long, neighbours are 1 apart, and lines start width apart.
            blur(pixels, buffer, width, height, 1, width);
            // Columns: each line is height long, neighbours are width apart, and lines start 1
            // apart.
            blur(buffer, pixels, height, width, width, 1);
        }
        // Uses the input size, not outWidth and outHeight, so the blur never changes the image
        // size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its neighbours within radius along lines of length len;
     * step moves along a line, lineStep from one line to the next.
     */
    private void blur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges. With radius 2 at i = 0, only k = 0 to 2 are
                // averaged and n is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha from 0 to 255 even when the top bit is set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division rounds down. For example, channel values 10, 11 and 11 average
                // to 10.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Same radius means the same output, which is what lets Glide reuse cached results.
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
