// Stand-in for Agora RTC 3.x io.agora.rtc.gl.GlTextureFrameBuffer: keeps the format and size; no GL
// objects are made here, so the ids stay 0.
package io.agora.rtc.gl;

public class GlTextureFrameBuffer {
    private final int pixelFormat;
    private int width;
    private int height;

    public GlTextureFrameBuffer(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getFrameBufferId() {
        return 0;
    }

    public int getTextureId() {
        return 0;
    }
}
