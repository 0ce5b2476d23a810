// Stand-in for the FaceUnity demo module's com.faceunity.nama.ui.BeautyControlView: a plain FrameLayout
// holding the beauty module it is given.
package com.faceunity.nama.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.faceunity.nama.module.IFaceBeautyModule;

public class BeautyControlView extends FrameLayout {
    private IFaceBeautyModule faceBeautyModule;

    public BeautyControlView(Context context) {
        super(context);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFaceBeautyManager(IFaceBeautyModule faceBeautyModule) {
        this.faceBeautyModule = faceBeautyModule;
    }
}
