/*
 * Shows remote video frames on a TextureView by passing every IVideoSink call (start, stop, format
 * queries, frame delivery) to a BaseVideoRenderer built in the constructor. An init overload must
 * set the EGL context before onInitialize runs, since that is when the renderer is set up with it.
 * A caller can ask for one still frame through setIsCopy: the next byte-array frame is still
 * rendered, then converted from I420 through NV21 into a Bitmap that goes to the callback once.
 * saveImgBitmap separately reads back an offscreen RGBA framebuffer sized to a frame's rotated
 * dimensions.
 */
package com.mitara.pro_constellation.cawidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.mitara.pro_constellation.cautils.CaNV21ToBitmap;

import io.agora.rtc.gl.EglBase;
import io.agora.rtc.gl.GlTextureFrameBuffer;
import io.agora.rtc.gl.GlUtil;
import io.agora.rtc.gl.JavaI420Buffer;
import io.agora.rtc.gl.RendererCommon;
import io.agora.rtc.gl.VideoFrame;
import io.agora.rtc.mediaio.BaseVideoRenderer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.utils.ThreadUtils;

import java.nio.ByteBuffer;

public class RemoteTextureView extends TextureView
        implements IVideoSink, TextureView.SurfaceTextureListener {
    public static final String TAG = TextureView.class.getSimpleName();

    public EglBase.Context mEglContext;
    public RendererCommon.GlDrawer mDrawer;
    public BaseVideoRenderer mRender;
    public int[] mConfigAttributes;

    /**
     * Volatile because the frame-delivery thread reads and clears this flag while setIsCopy sets
     * it from another thread.
     */
    public volatile boolean mIsCopy;
    public final Matrix drawMatrix = new Matrix();
    /**
     * The offscreen texture is GL_RGBA, so it holds four bytes per pixel.
     */
    public final GlTextureFrameBuffer bitmapTextureFramebuffer =
            new GlTextureFrameBuffer(GLES20.GL_RGBA);
    public interface CaptureCallback {
        void onCallback(Bitmap bitmap);
    }
    /**
     * Used for at most one capture per request; consumeByteArrayFrame sets it to null after
     * calling it.
     */
    public CaptureCallback captureCallback = null;

    public RemoteTextureView(Context context) {
        super(context);
        mRender = new BaseVideoRenderer(TAG);
        mRender.setRenderView(this, this);
    }

    public RemoteTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRender = new BaseVideoRenderer(TAG);
        mRender.setRenderView(this, this);
    }

    public void init(EglBase.Context ctx) {
        mEglContext = ctx;
    }

    /**
     * Both cfgAttr and drawer must be non-null for onInitialize to use them; if either is missing
     * it falls back to the context alone.
     */
    public void init(EglBase.Context ctx, int[] cfgAttr, RendererCommon.GlDrawer drawer) {
        mEglContext = ctx;
        mConfigAttributes = cfgAttr;
        mDrawer = drawer;
    }

    public void setMirror(boolean mirror) {
        mRender.getEglRender().setMirror(mirror);
    }

    @Override
    public boolean onStart() {
        return mRender.start();
    }

    @Override
    public void onStop() {
        mRender.stop();
    }

    @Override
    public int getBufferType() {
        int type = mRender.getBufferType();
        // A value of -1 from the renderer means setBufferType was never called, so the query fails
        // instead of returning an invalid type.
        if (type == -1) throw new IllegalArgumentException("Buffer type is not set");
        return type;
    }

    @Override
    public int getPixelFormat() {
        int format = mRender.getPixelFormat();
        if (format == -1) throw new IllegalArgumentException("Pixel format is not set");
        return format;
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int format, int width, int height,
                                      int rotation, long ts) {
        mRender.consume(data, format, width, height, rotation, ts);
        // Rendering happens first, so a capture request never delays or skips the on-screen frame.
        if(mIsCopy){
            // Cleared before any conversion so only this one frame is captured, even if the
            // conversion below yields nothing.
            mIsCopy = false;
            // With empty data the request is spent, but the callback stays set and is not called;
            // a later setIsCopy is needed to try again.
            if (data == null || data.length == 0) return;
            JavaI420Buffer nativeI420Buffer = JavaI420Buffer.createYUV(data, width, height);
            if (nativeI420Buffer != null) {
                VideoFrame videoFrame = new VideoFrame(nativeI420Buffer, rotation, ts);
                // The bitmap is built from the raw I420 bytes reordered to NV21, not from the
                // wrapped VideoFrame.
                byte[] nv21 = CaNV21ToBitmap.I420ToNV21(data, width, height);
                Bitmap bitmap = CaNV21ToBitmap.nv21ToBitmap(nv21, width, height);
                if(bitmap!=null){
                    // Only a non-null bitmap reaches the callback, and the callback is then
                    // dropped so a later frame cannot call it again.
                    if(captureCallback!=null){
                        captureCallback.onCallback(bitmap);
                        captureCallback = null;
                    }
                }
                videoFrame.release();
            }
        }
    }

    @Override
    public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height,
                                       int rotation, long ts) {
        mRender.consume(buffer, format, width, height, rotation, ts);
    }

    @Override
    public void consumeTextureFrame(int textureId, int format, int width, int height,
                                    int rotation, long ts, float[] matrix) {
        mRender.consume(textureId, format, width, height, rotation, ts, matrix);
    }

    @Override
    public boolean onInitialize() {
        if (mConfigAttributes != null && mDrawer != null) {
            mRender.init(mEglContext, mConfigAttributes, mDrawer);
        } else {
            mRender.init(mEglContext);
        }
        return true;
    }

    @Override
    public void onDispose() {
        mRender.release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, "onSurfaceTextureSizeChanged: width- "+width+", height: "+height );
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ThreadUtils.checkIsOnMainThread();
        // The ratio is width over height, e.g. a 1080x1920 layout gives 0.5625; a zero height
        // gives an infinite or NaN float rather than an exception.
        mRender.getEglRender().setLayoutAspectRatio((right - left) / (float) (bottom - top));
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        mRender.setBufferType(bufferType);
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        mRender.setPixelFormat(pixelFormat);
    }

    @Override
    public long getEGLContextHandle() {
        return mRender.getEGLContextHandle();
    }

    public void  setIsCopy(CaptureCallback captureCallback){
        // The callback is written before the volatile flag, so a frame thread that sees mIsCopy as
        // true also sees this callback.
        this.captureCallback = captureCallback; mIsCopy = true;
    }

    /**
     * Only replaces the callback; no capture happens until mIsCopy is set through setIsCopy.
     */
    public void setOnCaptureCallback(CaptureCallback captureCallback){
        this.captureCallback = captureCallback;
    }

    public void saveImgBitmap(VideoFrame videoFrame) {
        // Builds a vertical flip about the texture centre: through these pre-operations a y of 0
        // maps to 1 and a y of 1 maps to 0, while x is unchanged.
        drawMatrix.reset();
        drawMatrix.preTranslate(0.5f, 0.5f);
        drawMatrix.preScale(1f, -1f); // vertical flip
        drawMatrix.preTranslate(-0.5f, -0.5f);
        final int scaledWidth = 1 * videoFrame.getRotatedWidth();
        final int scaledHeight = 1 * videoFrame.getRotatedHeight();
        bitmapTextureFramebuffer.setSize(scaledWidth, scaledHeight);

        // Every GLES20 call from here on needs a current GL context on the calling thread.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bitmapTextureFramebuffer.getFrameBufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, bitmapTextureFramebuffer.getTextureId(), 0);
        GLES20.glClearColor(0 / 255.0f, 0 / 255.0f, 0 / 255.0f, 0 / 255.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Four bytes per RGBA pixel, e.g. a 640x480 rotated frame needs 1228800 bytes.
        final ByteBuffer bitmapBuffer = ByteBuffer.allocateDirect(scaledWidth * scaledHeight * 4);
        GLES20.glViewport(0, 0, scaledWidth, scaledHeight);
        GLES20.glReadPixels(0, 0, scaledWidth, scaledHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bitmapBuffer);

        // Rebinding framebuffer 0 returns drawing to the default surface before the error check.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkNoGLES2Error("EglRenderer.notifyCallbacks");

        // ARGB_8888 also stores four bytes per pixel, so the buffer filled by glReadPixels matches
        // the bitmap's size exactly.
        final Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(bitmapBuffer);
    }
}
