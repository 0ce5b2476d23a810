// Stand-in for Agora RTC 3.x io.agora.rtc.mediaio.BaseVideoRenderer: keeps the formats and counts the
// frames it is given while started; it draws nothing (no EGL here).
package io.agora.rtc.mediaio;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import io.agora.rtc.gl.EglBase;
import io.agora.rtc.gl.EglRenderer;
import io.agora.rtc.gl.RendererCommon;

import java.nio.ByteBuffer;

/**
 * Counts frames given to consume while started but never draws them, unlike Agora's renderer,
 * which renders through its EGL renderer.
 */
public class BaseVideoRenderer {
    private final EglRenderer eglRenderer;
    private int bufferType = -1;
    private int pixelFormat = -1;
    private boolean started;
    public int frames;

    public BaseVideoRenderer(String tag) {
        eglRenderer = new EglRenderer(tag);
    }

    public void setRenderView(TextureView view, TextureView.SurfaceTextureListener listener) {
        view.setSurfaceTextureListener(listener);
    }

    public void init(EglBase.Context sharedContext) {
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
    }

    public boolean start() {
        started = true;
        return true;
    }

    public void stop() {
        started = false;
    }

    public void release() {
        started = false;
    }

    private void frame() {
        if (started) frames++;
    }

    public void consume(byte[] data, int format, int width, int height, int rotation, long ts) {
        frame();
    }

    public void consume(ByteBuffer buffer, int format, int width, int height, int rotation, long ts) {
        frame();
    }

    public void consume(int textureId, int format, int width, int height, int rotation, long ts, float[] matrix) {
        frame();
    }

    public int getBufferType() {
        return bufferType;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    public void setBufferType(MediaIO.BufferType type) {
        bufferType = type.intValue();
    }

    public void setPixelFormat(MediaIO.PixelFormat format) {
        pixelFormat = format.intValue();
    }

    public EglRenderer getEglRender() {
        return eglRenderer;
    }

    /**
     * Always 0 here, unlike Agora, which returns its EGL context's handle.
     */
    public long getEGLContextHandle() {
        return 0;
    }
}
