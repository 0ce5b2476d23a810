package com.mitara.pro_constellation.framework.agora.sources;

import com.mitara.pro_constellation.framework.agora.processor.media.data.VideoCaptureConfigInfo;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

/**
 * The app's own video source for Agora: the video manager hands it each processed NV21 frame, which
 * goes to the engine while pushing is on, and once to the capture callback after setCapture(true).
 */
public class AgoraIVideoSource implements IVideoSource {
    public interface CaptureCallback {
        void onCallback(byte[] rawData, int videoWidth, int videoHeight);
    }

    private volatile CaptureCallback mCaptureCallback;
    private volatile IVideoFrameConsumer mConsumer;
    private volatile boolean mStarted;
    private volatile boolean mPushData;
    private volatile boolean mCapture;

    public AgoraIVideoSource(VideoCaptureConfigInfo configInfo, CaptureCallback captureCallback) {
        mCaptureCallback = captureCallback;
    }

    public void enablePushDataForAgora(boolean enable) {
        mPushData = enable;
    }

    public void setOnCaptureCallback(CaptureCallback captureCallback) {
        mCaptureCallback = captureCallback;
    }

    public void setCapture(boolean capture) {
        mCapture = capture;
    }

    public void onFrame(byte[] nv21, int width, int height, int rotation, long timestamp) {
        IVideoFrameConsumer consumer = mConsumer;
        if (mPushData && mStarted && consumer != null) {
            consumer.consumeByteArrayFrame(nv21, MediaIO.PixelFormat.NV21.intValue(), width, height, rotation, timestamp);
        }
        CaptureCallback callback = mCaptureCallback;
        if (mCapture && callback != null) callback.onCallback(nv21, width, height);
    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        mConsumer = consumer;
        return true;
    }

    @Override
    public boolean onStart() {
        mStarted = true;
        return true;
    }

    @Override
    public void onStop() {
        mStarted = false;
    }

    @Override
    public void onDispose() {
        mConsumer = null;
    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    @Override
    public int getCaptureType() {
        return MediaIO.CaptureType.CAMERA.intValue();
    }

    @Override
    public int getContentHint() {
        return MediaIO.ContentHint.NONE.intValue();
    }
}
