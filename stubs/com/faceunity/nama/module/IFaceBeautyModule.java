// Stand-in for the FaceUnity demo module's com.faceunity.nama.module.IFaceBeautyModule: the beauty levels.
package com.faceunity.nama.module;

public interface IFaceBeautyModule {
    void setBlurLevel(float level);

    void setColorLevel(float level);
}
