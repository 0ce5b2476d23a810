package com.mitara.pro_constellation.framework.agora.processor.media.data;

import android.hardware.Camera;

/**
 * What the camera is asked for: size, frame rate, facing, and the form frames are handed on in.
 */
public class VideoCaptureConfigInfo {
    public enum CaptureFormat { NV21 }

    public enum CaptureType { BYTE_ARRAY }

    private int videoCaptureWidth = 640;
    private int videoCaptureHeight = 480;
    private int videoCaptureFps = 30;
    private int cameraFace = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private CaptureFormat videoCaptureFormat = CaptureFormat.NV21;
    private CaptureType videoCaptureType = CaptureType.BYTE_ARRAY;

    public int getVideoCaptureWidth() {
        return videoCaptureWidth;
    }

    public void setVideoCaptureWidth(int videoCaptureWidth) {
        this.videoCaptureWidth = videoCaptureWidth;
    }

    public int getVideoCaptureHeight() {
        return videoCaptureHeight;
    }

    public void setVideoCaptureHeight(int videoCaptureHeight) {
        this.videoCaptureHeight = videoCaptureHeight;
    }

    public int getVideoCaptureFps() {
        return videoCaptureFps;
    }

    public void setVideoCaptureFps(int videoCaptureFps) {
        this.videoCaptureFps = videoCaptureFps;
    }

    public int getCameraFace() {
        return cameraFace;
    }

    public void setCameraFace(int cameraFace) {
        this.cameraFace = cameraFace;
    }

    public CaptureFormat getVideoCaptureFormat() {
        return videoCaptureFormat;
    }

    public void setVideoCaptureFormat(CaptureFormat videoCaptureFormat) {
        this.videoCaptureFormat = videoCaptureFormat;
    }

    public CaptureType getVideoCaptureType() {
        return videoCaptureType;
    }

    public void setVideoCaptureType(CaptureType videoCaptureType) {
        this.videoCaptureType = videoCaptureType;
    }
}
