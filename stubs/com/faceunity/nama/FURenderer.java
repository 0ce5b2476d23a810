// Stand-in for the FaceUnity demo module's com.faceunity.nama.FURenderer (native nama and GL): keeps the
// beauty levels, the surface state and the camera; frames pass through unchanged.
package com.faceunity.nama;

import android.content.Context;

import com.faceunity.nama.module.IFaceBeautyModule;

public class FURenderer {
    public float blurLevel;
    public float colorLevel;
    public boolean surfaceCreated;
    public int cameraFacing;
    public int cameraOrientation;

    private final IFaceBeautyModule faceBeautyModule = new IFaceBeautyModule() {
        @Override
        public void setBlurLevel(float level) {
            blurLevel = level;
        }

        @Override
        public void setColorLevel(float level) {
            colorLevel = level;
        }
    };

    private FURenderer() {
    }

    public IFaceBeautyModule getFaceBeautyModule() {
        return faceBeautyModule;
    }

    public void onSurfaceCreated() {
        surfaceCreated = true;
    }

    public void onSurfaceDestroyed() {
        surfaceCreated = false;
    }

    public void onCameraChanged(int cameraFacing, int cameraOrientation) {
        this.cameraFacing = cameraFacing;
        this.cameraOrientation = cameraOrientation;
    }

    /** Draws the NV21 frame in place; returns the output texture id (none here). */
    public int onDrawFrameSingleInput(byte[] img, int width, int height) {
        return 0;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public FURenderer build() {
            return new FURenderer();
        }
    }
}
