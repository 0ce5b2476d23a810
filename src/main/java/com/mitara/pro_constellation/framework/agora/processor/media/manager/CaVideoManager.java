package com.mitara.pro_constellation.framework.agora.processor.media.manager;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;

import com.mitara.pro_constellation.framework.agora.processor.media.data.VideoCaptureConfigInfo;
import com.mitara.pro_constellation.framework.agora.sources.AgoraIVideoSource;
import com.mitara.pro_constellation.framework.agora.sources.CaEffectHandler;

import java.util.List;

/**
 * Camera capture for the calls: the preview shows on the render view, and each NV21 frame goes on the
 * render thread through the effect handler to the attached video source.
 */
public class CaVideoManager {
    private VideoCaptureConfigInfo mConfigInfo;
    private SurfaceView mRenderView;
    private CaEffectHandler mEffectHandler;
    private AgoraIVideoSource mConnector;
    private HandlerThread mRenderThread;
    private Handler mRenderHandler;
    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mCameraOrientation;
    private boolean mCapturing;

    public void allocate(VideoCaptureConfigInfo configInfo) {
        mConfigInfo = configInfo;
        mFacing = configInfo.getCameraFace();
        if (mRenderThread == null) {
            mRenderThread = new HandlerThread("CaVideoRender");
            mRenderThread.start();
            mRenderHandler = new Handler(mRenderThread.getLooper());
        }
    }

    public void setRenderView(SurfaceView renderView) {
        mRenderView = renderView;
    }

    public void connectEffectHandler(CaEffectHandler effectHandler) {
        mEffectHandler = effectHandler;
    }

    public void attachConnectorToRender(AgoraIVideoSource connector) {
        mConnector = connector;
    }

    public void startCapture() {
        mCapturing = true;
        openCamera();
    }

    public void stopCapture() {
        mCapturing = false;
        closeCamera();
    }

    public void onResume() {
        if (mCapturing) openCamera();
    }

    public void onPause() {
        closeCamera();
    }

    public void switchCamera() {
        mFacing = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (mCamera != null) {
            closeCamera();
            openCamera();
        }
    }

    public int getFacing() {
        return mFacing;
    }

    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    public void runInRenderThread(Runnable runnable) {
        Handler handler = mRenderHandler;
        if (handler != null) handler.post(runnable);
        else runnable.run();
    }

    public void deallocate() {
        stopCapture();
        if (mRenderThread != null) mRenderThread.quitSafely();
        mRenderThread = null;
        mRenderHandler = null;
        mConfigInfo = null;
        mRenderView = null;
        mEffectHandler = null;
        mConnector = null;
    }

    private void openCamera() {
        if (mCamera != null || mConfigInfo == null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != mFacing) continue;
            try {
                mCamera = Camera.open(id);
                mCameraOrientation = info.orientation;
                Camera.Parameters parameters = mCamera.getParameters();
                Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
                if (size != null) parameters.setPreviewSize(size.width, size.height);
                parameters.setPreviewFormat(ImageFormat.NV21);
                mCamera.setParameters(parameters);
                if (mRenderView != null) mCamera.setPreviewDisplay(mRenderView.getHolder());
                mCamera.setPreviewCallback((data, camera) -> onFrame(data, camera));
                mCamera.startPreview();
            } catch (Exception e) {
                closeCamera();
            }
            return;
        }
    }

    private void closeCamera() {
        if (mCamera == null) return;
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    /** The supported preview size nearest in area to the configured one (sizes are landscape). */
    private Camera.Size closestSize(List<Camera.Size> sizes) {
        if (sizes == null) return null;
        long wanted = (long) mConfigInfo.getVideoCaptureWidth() * mConfigInfo.getVideoCaptureHeight();
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (best == null || Math.abs((long) s.width * s.height - wanted) < Math.abs((long) best.width * best.height - wanted)) best = s;
        }
        return best;
    }

    private void onFrame(byte[] data, Camera camera) {
        if (data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final int rotation = mCameraOrientation;
        final long timestamp = System.currentTimeMillis();
        final byte[] frame = data.clone();
        runInRenderThread(() -> {
            CaEffectHandler effectHandler = mEffectHandler;
            AgoraIVideoSource connector = mConnector;
            byte[] out = effectHandler != null ? effectHandler.process(frame, width, height) : frame;
            if (connector != null) connector.onFrame(out, width, height, rotation, timestamp);
        });
    }
}
