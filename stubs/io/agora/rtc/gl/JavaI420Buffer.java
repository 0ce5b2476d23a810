// Stand-in for Agora RTC 3.x io.agora.rtc.gl.JavaI420Buffer: an I420 frame over a byte array.
package io.agora.rtc.gl;

public class JavaI420Buffer implements VideoFrame.Buffer {
    private final byte[] data;
    private final int width;
    private final int height;

    private JavaI420Buffer(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    /** Null when the array is too short for a width x height I420 frame. */
    public static JavaI420Buffer createYUV(byte[] data, int width, int height) {
        int chroma = ((width + 1) / 2) * ((height + 1) / 2);
        if (data == null || data.length < width * height + 2 * chroma) return null;
        return new JavaI420Buffer(data, width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
    }
}
