package com.mitara.pro_constellation.framework.agora.sources;

import com.faceunity.nama.FURenderer;

/**
 * Runs the beauty renderer over each camera frame, in a frame buffer of its own so the camera's
 * buffer is never drawn on; deleteFBO drops that buffer (on the render thread).
 */
public class CaEffectHandler {
    private final FURenderer mFURenderer;
    private byte[] mFrameBuffer;

    public CaEffectHandler(FURenderer fuRenderer) {
        mFURenderer = fuRenderer;
    }

    public byte[] process(byte[] nv21, int width, int height) {
        if (mFrameBuffer == null || mFrameBuffer.length != nv21.length) mFrameBuffer = new byte[nv21.length];
        System.arraycopy(nv21, 0, mFrameBuffer, 0, nv21.length);
        mFURenderer.onDrawFrameSingleInput(mFrameBuffer, width, height);
        return mFrameBuffer;
    }

    public void deleteFBO() {
        mFrameBuffer = null;
    }
}
