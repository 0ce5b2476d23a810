/*
 * Checks that CaNV21ToBitmap.I420ToNV21 turns a 2560x1440 I420 frame into NV21 of the same size,
 * with the chroma interleaved right up to the last byte.
 */
package com.mitara.pro_constellation.cautils

import org.junit.Assert.assertEquals
import org.junit.Test

class CaNV21ToBitmapTest {

    @Test
    fun aFrameLargerThan1080pIsInterleavedWhole() {
        val w = 2560
        val h = 1440
        val i420 = ByteArray(w * h * 3 / 2) { (it % 251).toByte() }
        val nv21 = CaNV21ToBitmap.I420ToNV21(i420, w, h)
        assertEquals(w * h * 3 / 2, nv21.size)
        // the last V and U pair after the Y plane
        assertEquals(i420[w * h * 3 / 2 - 1], nv21[nv21.size - 2])
        // 2560*1440*5/4-1 = 4,607,999 is the last U byte of the I420 input, and it lands in the
        // final NV21 byte.
        assertEquals(i420[w * h * 5 / 4 - 1], nv21[nv21.size - 1])
    }
}
